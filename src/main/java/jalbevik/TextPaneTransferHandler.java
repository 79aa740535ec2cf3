/*
 * Handles drag, cut/copy and paste of equation content in a JTextPane that serves either a formula
 * builder or a table cell editor. Exactly one of the two owners is set, by whichever constructor
 * is used, and every method branches on whether cellEditor is null. createTransferable wraps the
 * owner's current equation selection, and exportDone deletes the moved run after a MOVE.
 * importData either gives a flat vector back to the owner's setEquationSelection or appends a
 * single button built from a nested vector. The owner's txtsel and ctrlv fields and the static
 * caret are the state that links these calls.
 */
package jalbevik;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.TransferHandler;

public class TextPaneTransferHandler extends TransferHandler {

	/**
	 * Flavor used both to measure the payload in exportDone and to read it in importData.
	 */
	private DataFlavor dataFlavor = DataFlavorHolder.vectorFlavor;

	/**
	 * Shared by every instance; exportDone reads it as the start of the moved run when the cursor
	 * lies before it, and as its end otherwise.
	 */
	public static int caret = 0;

	private int savedCaret;

	private FrmChartFormulaBuilder formulaBuilder = null;
	private WrapTableCellEditor cellEditor = null;

	TextPaneTransferHandler(FrmChartFormulaBuilder formulaBuilder) {
		this.formulaBuilder = formulaBuilder;

	}

	TextPaneTransferHandler(WrapTableCellEditor cellEditor) {
		this.cellEditor = cellEditor;

	}

	protected Transferable createTransferable(JComponent component) {
		Vector vfamily = new Vector();
		// An empty txtsel means no selection, so an empty Vector is still wrapped and transferred.
		if (cellEditor == null) {
			if (!formulaBuilder.txtsel.equals("")) {
				vfamily = formulaBuilder.getEquationSelection((JTextPane) component);
			}
		} else {
			if (!cellEditor.txtsel.equals("")) {
				vfamily = cellEditor.getEquationSelection((JTextPane) component);

			}

		}
		Transferable transfer = new VectorTransferable(vfamily);
		return transfer;
	}

	@Override
	protected void exportDone(JComponent component, Transferable data, int action) {
		// Only a MOVE removes text from the source; a COPY leaves it as it is.
		if (action == MOVE) {
			JTextPane source = (JTextPane) component;
			savedCaret = source.getCaretPosition();
			int length = 0;
			try {
				System.out.println(data.getTransferData(dataFlavor).getClass().toString());
				// The run length is the number of elements in the payload; if reading fails, it
				// stays 0 and an empty range is selected.
				length = ((Vector) (data.getTransferData(dataFlavor))).size();
			} catch (UnsupportedFlavorException ex) {
			} catch (IOException io) {
			}
			// Example: caret 5, length 3, cursor 2 removes 5..8 and the cursor stays at 2; caret
			// 8, length 3, cursor 10 removes 5..8 and the cursor moves back to 7.
			if (savedCaret <= caret) {
				source.select(caret, caret + length);
			} else {
				source.select(caret - length, caret);
				savedCaret = savedCaret - length;
			}
			source.replaceSelection("");
			source.setCaretPosition(savedCaret);
			// Clearing the selection text makes the next createTransferable export an empty
			// vector.
			if (cellEditor == null) {
				formulaBuilder.txtsel = "";
			} else {
				cellEditor.txtsel = "";
			}
		}

	}

	@Override
	public boolean canImport(JComponent comp, DataFlavor flavors[]) {
		// Every flavor is accepted here; importData returns false when the vector flavor cannot be
		// read.
		return true;
	}

	@Override
	public int getSourceActions(JComponent component) {
		return MOVE | COPY;
	}

	@Override
	public boolean importData(JComponent component, Transferable transferable) {
		Vector family = null;
		JTextPane target = (JTextPane) component;
		try {
			family = ((Vector) transferable.getTransferData(dataFlavor));
		} catch (UnsupportedFlavorException ufe) {
			System.out.println("unsupported flavor for " + dataFlavor + ": " + ufe.getMessage());
			return false;
		} catch (IOException ie) {
			System.out.println("io error: " + ie.getMessage());
			return false;
		}
		// An empty payload inserts nothing but still reaches the bracket recoloring below.
		if (family.size() != 0) {
			// The element type is checked by class name. Plain elements are a pasted equation
			// selection, and a Vector element is a row description that becomes one button.
			if (!family.elementAt(0).getClass().toString().equals("class java.util.Vector")) {
				System.out.println("data0 " + family.size());

				if (cellEditor == null) {
					// When ctrlv is set, the owner handles the paste itself and this call skips
					// setEquationSelection.
					if (!formulaBuilder.ctrlv) {
						formulaBuilder.setEquationSelection(component, family);
					}
				} else {
					if (!cellEditor.ctrlv) {
						cellEditor.setEquationSelection(component, family);
					}
				}

			} else {
				// Only the first row is used. Size 1 gives its text alone; otherwise element 2,
				// when not null, is joined with a dot, so ["a","b","c"] becomes "a.c".
				int scale = 1;
				if (cellEditor == null) {
					if (((Vector) family.elementAt(0)).size() == 1) {
						formulaBuilder.appendNewButton(target, ((Vector) family.elementAt(0)).elementAt(0).toString(), CColor.colorBG5);
					} else {
						if (((Vector) family.elementAt(0)).elementAt(2) == null) {
							formulaBuilder.appendNewButton(target,
									((Vector) family.elementAt(0)).elementAt(0).toString(), CColor.colorBG5);
						} else {
							formulaBuilder.appendNewButton(target,
									(((Vector) family.elementAt(0)).elementAt(0).toString()) + "."
											+ ((Vector) family.elementAt(0)).elementAt(2).toString(),
									CColor.colorBG5);
						}
					}
				} else {
					if (((Vector) family.elementAt(0)).size() == 1) {
						cellEditor.appendNewButton(target, ((Vector) family.elementAt(0)).elementAt(0).toString(), CColor.colorBG5);
					} else {
						if (((Vector) family.elementAt(0)).elementAt(2) == null) {
							cellEditor.appendNewButton(target, ((Vector) family.elementAt(0)).elementAt(0).toString(),
									CColor.colorBG5);
						} else {
							cellEditor.appendNewButton(target,
									(((Vector) family.elementAt(0)).elementAt(0).toString()) + "."
											+ ((Vector) family.elementAt(0)).elementAt(2).toString(),
									CColor.colorBG5);
						}
					}

				}

				// Puts the cursor one position past ButtonExportTransferHandler.deleteStart, just
				// after the inserted button.
				target.setCaretPosition(ButtonExportTransferHandler.deleteStart + scale);
				target.requestFocus();
			}

		}
		if (cellEditor == null) {
			formulaBuilder.colorBrackets(target);
		} else {
			cellEditor.colorBrackets(target);
		}
		target.repaint();
		return true;
	}

}
