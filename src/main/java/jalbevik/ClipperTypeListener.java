/*
 * Runs when the FrmClipper trend type changes: it reads the chosen option's code, shows or hides
 * the Region To label and list, and relabels Region From to match.
 */
package jalbevik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JScrollPane;

/** The trend type chosen: only a flow goes from regions to regions, so only it shows Region To. */
class ClipperTypeListener implements ActionListener {
    private final FrmClipper form;
    private final JLabel regionToLabel;
    private final JScrollPane regionToList;
    private final JLabel regionFromLabel;

    ClipperTypeListener(FrmClipper form, JLabel regionToLabel, JScrollPane regionToList, JLabel regionFromLabel) {
        this.form = form;
        this.regionToLabel = regionToLabel;
        this.regionToList = regionToList;
        this.regionFromLabel = regionFromLabel;
    }

    public void actionPerformed(ActionEvent e) {
        // A null selection, as in an empty combo, counts as not a flow.
        boolean flow = form.typeCombo.getSelectedItem() != null && ((ClipperOption) form.typeCombo.getSelectedItem()).getCode().equals("flow");
        regionToLabel.setVisible(flow);
        regionToList.setVisible(flow);
        // Region To is cleared on every change, so a list that gets hidden keeps no choices from
        // an earlier flow.
        form.regionToList.clearSelection();
        // The label text goes through the translation table for the current language.
        regionFromLabel.setText(SQLiteAPI.getTranslate(flow ? "Region From" : "Region", Jalbevik.lang));
    }
}
