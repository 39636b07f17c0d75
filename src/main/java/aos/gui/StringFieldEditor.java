package aos.gui;

import aos.apib.Base;
import aos.apib.GetStream;
import aos.apib.SetStream;
import aos.apib.StreamerSupport;
import aos.util.BaseClass;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;


/**
 * Tree field editor for a string value, with optional fixed choices and an optional null choice.
 */
public class StringFieldEditor extends DefaultFieldEditor
implements NullLabel {


    /**
     * Build field with label
     *
     * @param nme name of the field
     * @param streamer streamer to use
     * @param edit_type edit type of the field (see DefaultFieldEditor)
     */public StringFieldEditor(String nme, StreamerSupport streamer,
                    int edit_type) {
        this(nme, streamer, null, null, edit_type, null);
    }

    /**
     * Build field with label
     *
     * @param nme   name of the field
     * @param streamer  streamer to use
     * @param label label of the field
     * @param choices choices which to put into popup menu for edititng
     * @param edit_type edit type of the field (see DefaultFieldEditor)
     */public StringFieldEditor(String nme, StreamerSupport streamer,
                    String label, String[] choices, int edit_type) {
        this(nme, streamer, label, choices, edit_type, null);
    }

    /**
     * Build field with label
     *
     * @param nme   name of the field
     * @param streamer  streamer to use
     * @param label label of the field
     * @param choices choices which to put into popup menu for edititng
     * @param edit_type edit type of the field (see DefaultFieldEditor)
     * @param defChoiceLabel label of default choice
     */public StringFieldEditor(String nme, StreamerSupport streamer,
                    String label, String[] choices, int edit_type,
                    String defChoiceLabel) {
        super(nme, streamer);
        this.label = label;
        this.choices = choices;
        this.edit_type = edit_type;
        this.nullLabel = defChoiceLabel;
    }

    /**
     * Reads label of the string field
     *
     * @param base object for which to return label
     * @return string field label
     */
    public String getLabel(Base base) {
        return label;
    }

    /**
     * Obtains the value of string field
     *
     * @param base base object
     * @return string field value (j-string)
     */public String getValue(Base base) {
        // Without a streamer an error text is returned in place of the value.
        if (streamer == null) {
            return "** Error getting value";
        }
        String val = (String) GetStream.instance.get(
                streamer,
                base,
                field_number);
        return val;
    }

    /**
     * Sets the string value; the null choice and the empty string set null.
     **/public boolean setValue(Base base, String str) {
        if (streamer == null) {
            return false;
        }
        // Verification sees the raw text, including the null-choice text, before it is mapped to
        // null.
        String cstr = str;
        // The cast assumes every edited base is a JacobObject.
        JacobObject jobj = (JacobObject) base;
        if (jobj.verifyField(field_number, str)) {
            if (str != null) {
                // The null choice, shown as "- " + nullLabel + " -", e.g. "- none -", and the
                // empty string are both stored as null.
                if (str.equals("- " + nullLabel + " -")) {
                    cstr = null;
                } else if (str.equals("")) {
                    cstr = null;
                }
            }
            String old = getValue(base);
            SetStream.instance.set(
                    streamer,
                    base,
                    field_number,
                    cstr);
            // Marks modified only when the value really changed, comparing by equals and treating
            // null as a distinct value.
            if ((old != cstr && (cstr==null || old==null || !cstr.equals(old)))
                    && base instanceof BaseClass) {
                ((BaseClass) base).setModifiedNoVeto(true);
            }
            if (getGUIObject() instanceof DefaultNode) {
                ((DefaultNode) getGUIObject()).redraw();
            }
            // Returns false only when verification fails or the streamer is missing.
            return true;
        }
        return false;
    }

    /**
     * Returns the choices; edit type 4 adds the null choice first.
     * @param target target instance
     */public String[] getChoices(Base target) {
        // Edit type 4 prefixes the null choice; choices must not be null here, or this throws.
        if (edit_type == 4) {
            String[] cc = new String[choices.length + 1];
            cc[0] = "- " + nullLabel + " -";
            for (int i = 0; i < choices.length; i++) {
                cc[i + 1] = choices[i];
            }
            return cc;
        }
        return choices;
    }

    public void setShowMenu(boolean show) {
        showMenu = show;
    }

    public void setMenuProvider(MenuProvider provid) {
        menuProvider = provid;
    }

    /**
     * Returns icon for data entry at start
     *
     * @param base base object to which data refer to
     * @return icon for data entry
     */public ImageIcon getIcon(Base base, boolean isMatch) {
        // An instance icon overrides the shared DEFAULT_ICON.
        if (icon != null) {
            return IconCache.findIcon(icon);
        }
        return IconCache.findIcon(DEFAULT_ICON);
    }

    public JPopupMenu getMenu(MainFrame parent, Object base,
                    Object node, Object table) {

        // A menu provider takes precedence over the default menu.
        if (menuProvider != null) {
            return menuProvider.getMenu(parent, base, node, this);
        } else if (showMenu) {
            return getDefaultMenu(parent, base, node);
        } else {
            return null;
        }
    }

    public String getNullLabel() {
        return nullLabel;
    }

    /**
     * Builds default menu if the field has ne other
     *
     * @param parent top window
     * @param base base object to which popup menu refers to
     * @param node node from which popup menu has occured
     * @return default field menu
     */public JPopupMenu getDefaultMenu(MainFrame parent, Object base,
                    Object node) {
        Base jobj = (Base) base;
        DefaultNode jnode = (DefaultNode) node;
        // Items are disabled when a read-only ancestor is found.
        CanBeReadOnly p = (CanBeReadOnly) (jnode.findReadOnlyParentData());
        boolean readOnly = (p != null) ? (p.isReadOnly()) : false;
        StringFieldEditorClosure al = new StringFieldEditorClosure(this, jobj, jnode);
        JPopupMenu menu = new JPopupMenu();
        // Edit types 1, 2 and 4 offer free editing; a separator follows only if choices come
        // after.
        if (edit_type == 1 || edit_type == 2 ||
                        edit_type == 4) {
            JMenuItem item = new JMenuItem("Edit Value");
            item.addActionListener(new StringFieldEditorClosure2(this, jnode));
            item.setEnabled(!readOnly);
            menu.add(item);
            if (choices != null) {
                menu.addSeparator();
            }
        }
        if (choices != null) {
            if (edit_type == 4) {
                JMenuItem nullItem = new JMenuItem("- " + nullLabel + " -");
                nullItem.setEnabled(!readOnly);
                menu.add(nullItem);
                nullItem.addActionListener(al);
            }
            for (int i = 0; i < choices.length; i++) {
                // Empty choices are left out of the menu but still appear in getChoices.
                if (choices[i].length() > 0) {
                    JMenuItem item = new JMenuItem(choices[i]);
                    item.setEnabled(!readOnly);
                    menu.add(item);
                    item.addActionListener(al);
                }
            }
        }
        return menu;
    }
    /**
     * icon which is shown by default
     */public static String DEFAULT_ICON = "aos/ext/icons/minus01.gif";
    /**
     *  Label of the string field
     **/protected String label = null;
    /**
     * choice list for popup
     */protected String[] choices;
    /**
     * whether the default menu is shown
     */protected boolean showMenu = true;
    /**
     * menu provider used for obtaining menu
     */protected MenuProvider menuProvider = null;
    /**
     * Name used in the null choice; when it is null, the choice reads "- null -".
     */
    protected String nullLabel = null;
}
