package jalbevik;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/** A region of a FrmClipper list: its name, chosen ones in the theme's colours. */
class ClipperRegionCellRenderer extends DefaultListCellRenderer {
    ClipperRegionCellRenderer(FrmClipper form) {
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focused) {
        super.getListCellRendererComponent(list, value, index, selected, focused);
        if (selected) {
            setBackground(CColor.colorBG1);
            setForeground(CColor.colorFG);
        }
        return this;
    }
}
