package jalbevik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** A choice in a tree's filter combo starts its filter again after 500 ms. */
class FilterComboListener implements ActionListener {
    private final TreeFilterDecorator decorator;

    FilterComboListener(TreeFilterDecorator decorator) {
        this.decorator = decorator;
    }

    public void actionPerformed(ActionEvent e) {
        if (decorator.enabled) {
            decorator.timer.restart();
        }
    }
}
