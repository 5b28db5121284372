/*
 * Horizontal scroll pane that snaps to a page after the user lets go. It owns one content table
 * whose children are the pages; act() notes any pan, drag or fling and, once all have stopped,
 * centres the first page whose centre has not been scrolled past.
 */
package app.game;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

public class SnapScrollPane extends ScrollPane {
    public Table content;
    public boolean scrolling = false;

    public SnapScrollPane() {
        super(null);

        content = new Table();
        content.defaults().space(50);
        // Goes through super because this class's own setWidget ignores every call, keeping
        // content as the only widget.
        super.setWidget(content);
    }

    @Override
    public void setWidth(float width) {
        super.setWidth(width);
        // Stretches each page cell to the pane width so one page fills the view.
        if(content != null) {
            for(Cell cell : content.getCells())
                cell.width(width);
            content.invalidate();
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if(scrolling && !isPanning() && !isDragging() && !isFlinging()) {
            scrolling = false;
            float width = getWidth();
            float scroll = getScrollX();
            float max = getMaxX();

            // At either end of the range no snap is made.
            if(scroll >= max)
                return;
            if(scroll <= 0)
                return;

            // snap to the page whose centre has not yet been scrolled past
            Array<Actor> arr = content.getChildren();
            if(arr.size > 0) {
                float x = 0, cellWidth = 0;
                for(Actor a : arr) {
                    x = a.getX();
                    cellWidth = a.getWidth();
                    // Example: pages 800 wide at x 0, 800 and 1600 in an 800 wide pane with scroll
                    // 1000: 1000 is not below 400 but is below 1200, so scroll goes to 800. With
                    // no match the last page is used.
                    if (scroll < x+cellWidth*0.5)
                        break;
                }
                setScrollX(MathUtils.clamp((x - (width - cellWidth) * 0.5f), 0, max));
            }
        }
        else if(isPanning() || isDragging() || isFlinging()) {
            scrolling = true;
        }
    }

    @Override
    public void setWidget (Actor widget) {
    }

}
