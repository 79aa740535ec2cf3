package jalbevik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The timer of a tree's filter: the decorator keeps only this one, so it applies both the
 * folder chosen in the combo and the text.
 */
class FilterComboTimerAction implements ActionListener {
    private final TreeFilterDecorator decorator;

    FilterComboTimerAction(TreeFilterDecorator decorator) {
        this.decorator = decorator;
    }

    public void actionPerformed(ActionEvent e) {
        FilterTimerAction.filter(decorator, decorator.filterCombo.getSelectedItem() == null ? "" : decorator.filterCombo.getSelectedItem().toString());
    }
}
