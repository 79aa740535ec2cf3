/*
 * Attaches an AutoCompletionKeyListener to the given text field, passing this object, the field
 * and the candidate list.
 */
package jalbevik;

import java.util.ArrayList;

import javax.swing.JTextField;

public class AutoCompletion {
	public AutoCompletion(final JTextField comboBox,
			final ArrayList stringList) {
		comboBox.addKeyListener(new AutoCompletionKeyListener(this,
				comboBox, stringList));
	}
}
