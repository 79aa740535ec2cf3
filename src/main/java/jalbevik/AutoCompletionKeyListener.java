package jalbevik;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.JTextField;

/** Completes the text typed in a field with the first entry of the list that starts with it (any case), the added part selected. */
class AutoCompletionKeyListener extends KeyAdapter {
    private final JTextField field;
    private final ArrayList list;

    AutoCompletionKeyListener(AutoCompletion completion, JTextField field, ArrayList list) {
        this.field = field;
        this.list = list;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        String typed = field.getText();
        if (e.isActionKey() || e.getKeyChar() == KeyEvent.CHAR_UNDEFINED || e.getKeyCode() == KeyEvent.VK_BACK_SPACE || e.getKeyCode() == KeyEvent.VK_DELETE || typed.isEmpty()) {
            return;
        }
        for (Object entry : list) {
            String text = String.valueOf(entry);
            if (text.length() > typed.length() && text.toLowerCase().startsWith(typed.toLowerCase())) {
                field.setText(text);
                field.select(typed.length(), text.length());
                return;
            }
        }
    }
}
