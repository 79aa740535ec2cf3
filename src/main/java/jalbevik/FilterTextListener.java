/*
 * Every edit of the filter field restarts the decorator's shared timer, so the filter runs only
 * after the typing pauses.
 */
package jalbevik;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Each edit of a tree's filter text starts its filter again after 500 ms. */
class FilterTextListener implements DocumentListener {
    private final TreeFilterDecorator decorator;

    FilterTextListener(TreeFilterDecorator decorator) {
        this.decorator = decorator;
    }

    private void changed() {
        // filterOn turns this off while it clears the field, so the clearing does not set off a
        // filter of its own.
        if (decorator.enabled) {
            decorator.timer.restart();
        }
    }

    public void insertUpdate(DocumentEvent e) {
        changed();
    }

    public void removeUpdate(DocumentEvent e) {
        changed();
    }

    public void changedUpdate(DocumentEvent e) {
        changed();
    }
}
