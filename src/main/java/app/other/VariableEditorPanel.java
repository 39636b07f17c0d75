package app.other;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.Collator;
import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import aos.gui.IconCache;

/**
 * Panel with one labelled text area per field.  When editable and variables are given, a list
 * of the available variables is shown on the right and each text area gets a button that
 * inserts the selected variable.
 *
 */
public class VariableEditorPanel extends JPanel{

    private final int PLAIN_STYLE = Font.PLAIN;
    private final int BOLD_STYLE = Font.BOLD;
	private final int ROW_COUNT = 4;
	private final int COLUMN_COUNT = 30;
	private final String DOC_PREFIX = "*";
	private final String ARROW_ICON_PATH = "aos/ext/icons/leftArrow.gif";
	private final String FONT_NAME = "Arial";
	private final int ITALIC_STYLE = Font.ITALIC;
	private final int FONT_SIZE = 12;
	private final String MONO_FONT_NAME = "Courier";
	private final int NORMAL_STYLE = Font.PLAIN;
	private final int GAP = 15;
	private final int PADDING = 20;
	private final int SPACING = 10;
	private final int MIN_INDEX = 0;
	private final int STEP = 1;
	private final int ZERO_OFFSET = 0;
	private final int LIST_WIDTH = 200;
	private final int PANEL_WIDTH = 280;
	private final int MAX_WIDTH = 400;

	//fields for this instance
	protected JList variableList;
	protected Vector textAreas;
	protected Vector insertButtons;
	protected Vector names;
	protected boolean editable = true;
	protected JTextArea[] areas = null;
	
	/**
	 * Constructor adds the fields and the list.
	 *
	 * @param   fields         - list of field names for the jtextareas
	 * @param   initialValues  - list of default values for the jtextareas
	 * @param   availableVars  - list of available variables
	 * @param   listName       - List display name
	 */
	
	public VariableEditorPanel(String[] fields, String[] initialValues, String[][] availableVars, String listName){
		// Panels built with this constructor are editable.
		this(fields,initialValues,availableVars,listName,true);
	}
	
	
    public VariableEditorPanel(String[] fields, String[] initialValues, String[][] availableVars, String listName, boolean editable){
    	this.editable = editable;
    	buildEditors(fields, initialValues, availableVars, listName);
    	
    }
    
    /**
     * Removes every existing component first, so calling it again rebuilds the panel rather than
     * adding to it.
     */
    public void buildEditors(String[] fields, String[] initialValues, String[][] availableVars, String listName){
		//clear old contents
		this.removeAll();
		//set layout manager
		this.setLayout(new BorderLayout());
		//added variables list to dialog
		boolean hasVars = false;
		// The variable list and the insert buttons appear only when the panel is editable and
		// variables are given. Read-only panels show plain text areas.
		if(availableVars != null  && editable){
			hasVars = true;
			String[] vars = formatItems(availableVars);
			JPanel listPanel = new JPanel();
			JLabel listLabel = new JLabel(listName);
			variableList = new JList(vars);
			JScrollPane listScroller = new JScrollPane(variableList);
			variableList.setFont(new Font(FONT_NAME, PLAIN_STYLE, FONT_SIZE));
	
			// Only the width is fixed, at LIST_WIDTH (200). The height is the scroller's current
			// height, which is taken before layout.
			Dimension listPaneSize = new Dimension(LIST_WIDTH, listScroller.getHeight());
			listScroller.setMinimumSize(listPaneSize);
			listScroller.setPreferredSize(listPaneSize);
			listPanel.setLayout(new BorderLayout());
			listPanel.add(listLabel, BorderLayout.NORTH);
			listPanel.add(listScroller, BorderLayout.CENTER);
			this.add(listPanel, BorderLayout.EAST);
		}
		
		//added text fields to dialog
		if(fields != null){
			Box fieldPanel = new Box(BoxLayout.Y_AXIS);
			textAreas = new Vector();
			insertButtons = new Vector();
			// Parallel to fields: areas[i] edits fields[i].
			areas = new JTextArea[fields.length];
			for(int i = MIN_INDEX; i < fields.length; i += STEP){
				//get text for textarea
				String text = "";
				// When initialValues is missing or shorter than fields, the remaining areas start
				// empty.
				if(initialValues != null  && initialValues.length  >  i) {
					text = initialValues[i];
				}
				//create text area for the field
				JTextArea area = new JTextArea(text, ROW_COUNT, COLUMN_COUNT);
				areas[i] = area;
				area.setEditable(editable);
				//create documentation component and set font
				JLabel documentation;
				names = new Vector();
				names.add(fields[i]);
				// A leading "*" marks a documentation field: "*Documentation" is labelled
				// "Documentation" and shown in italics. Other fields use a monospaced font.
				if(fields[i].startsWith(DOC_PREFIX)){
					documentation = new JLabel(fields[i].substring(1));
					area.setFont(new Font(FONT_NAME, ITALIC_STYLE, FONT_SIZE));
				}
				else{
					//set font
					documentation = new JLabel(fields[i]);
					area.setFont(new Font(MONO_FONT_NAME, NORMAL_STYLE, FONT_SIZE));
				}
				//set line wrapping
				area.setLineWrap(true);
				area.setWrapStyleWord(true);
				//save area
				textAreas.add(i, area);
				//set scroll properties
				JScrollPane scrollPane = new JScrollPane(area);
				//add listener for insert button
				if (hasVars){
				JButton button = new JButton(IconCache.findIcon(ARROW_ICON_PATH));
				button.addMouseListener(new MouseListener(){
					//insert button listener.  clicking a button will add the
					//selected variable to correct text area
	                public void mouseClicked(MouseEvent e){
						//get text area
						int index = insertButtons.indexOf(e.getSource());
						// Buttons and text areas are both stored at position i in the same loop,
						// so a button's index is also its area's index.
						JTextArea area = (JTextArea) textAreas.elementAt(index);
						//get selected variable from list
						if(variableList.getSelectedValue() != null){
							// List items read "name (type)", so the first whitespace-separated
							// token is the variable name. For example, "name1 (type1)" inserts
							// "name1".
							StringTokenizer st =
							  new StringTokenizer(variableList.getSelectedValue().toString());
							//pull out real variable name
							String value = st.nextToken();
							//insert selected item at the caret position
							area.insert(value, area.getCaretPosition());
						}					
					}
					// all of the following methods were added to satisfy MouseListener:
	        public void mouseEntered(MouseEvent e){}
	                public void mouseExited(MouseEvent e){}
	                public void mousePressed(MouseEvent e){}
	                public void mouseReleased(MouseEvent e){}
				}); //end    button.addMouseListener
				//save button
				insertButtons.add(i, button);
				} //end   hasVars

				JPanel panel = new JPanel();
				//put documentation on panel
				panel.setLayout(new BorderLayout());
				panel.add(scrollPane, BorderLayout.CENTER);
				panel.add(documentation, BorderLayout.NORTH);
				//add arrow button
				if (hasVars) {
				Box arrowPanel = new Box(BoxLayout.Y_AXIS);
				arrowPanel.add(Box.createVerticalGlue());
				// This is the button stored at index i earlier in the same iteration.
				arrowPanel.add((JButton) insertButtons.elementAt(i));
				arrowPanel.add(Box.createVerticalGlue());
				panel.add(arrowPanel, BorderLayout.EAST);
				} //end hasVars
				fieldPanel.add(panel);
			}
			//add panel with textareas to dialog
			this.add(fieldPanel,BorderLayout.CENTER);
		}
    }

    /**
	 * Replaces the contents of the variable list with the given variables.
	 *
	 * @param   availableVars  - list of available variables
	 */
	public void updateList(String[][] availableVars){
		String[] items = formatItems(availableVars);
		// When no list was built, because the panel is read-only or had no variables, the
		// formatted items are dropped.
		if(variableList != null){
			variableList.setListData(items);
		}
	}
	
	/**
	 * Formats each variable as "name (type)" and sorts the result.
	 */
	public String[] formatItems(String[][] availableVars){
		// Each row must have its type at index 0 and its name at index 1; extra columns are
		// ignored. A null array is not accepted.
		String[] items = new String[availableVars.length];
		for (int i = MIN_INDEX; i < availableVars.length; i += STEP) {
			items[i] = new StringBuffer().append(availableVars[i][1])
					.append(" (").append(availableVars[i][0]).append(")").toString();
		}
		//Sort the list alphabetically
		Arrays.sort(items, Collator.getInstance());
		return items;
	}
	
    /**
	 * Gets the text entered into the text fields
	 *
	 * @return  String[]  - list of text from text fields
	 */
	public String[] getTexts() {
		// Needs buildEditors to have run with non-null fields. The texts come back in field order.
		String[] texts = new String[textAreas.size()];
		int i = 0;
		for (i = MIN_INDEX; i < textAreas.size(); i += STEP) {
			texts[i] = ((JTextArea) textAreas.get(i)).getText();
		}
		return texts;
	}
	
	public JTextArea[] getAreas(){
		return areas;
	}

	public static void showDemo(String[] args){
		JFrame frame = new JFrame();
		frame.setSize(300, 300);
		String[] fields = {"*Documentation", "Relevance"};
		String[] defaults = {"documentation text", "relevance code"};
		String[][] variables = {{"type1", "name1", "value1", "doc1", },
								{"type2", "name2", "value2", "doc2", },
								{"type3", "name3", "value3", "doc3", },
								{"type4", "name4", "value4", "doc4", }};
		VariableEditorPanel panel = new VariableEditorPanel(fields, defaults, variables, "Available Variables");
		frame.getContentPane().add(panel);
		frame.setVisible(true);
	}
}
