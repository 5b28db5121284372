package androidx.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for androidx's RecentlyNonNull, which no served androidx.annotation holds. */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface RecentlyNonNull {
}
