package b.e.a;

/** Stand-in for the value type that Utils.joinWithValue takes; no registry serves it. */
public class d {
}
