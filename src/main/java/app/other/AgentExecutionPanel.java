/*
 * Builds a Swing panel of agent execution settings in two titled, vertically stacked sections: one
 * with three checkboxes and a digits-only transition delay field, the other with an agent combo
 * box and stop/run/step toggle buttons. All label text comes from a localized property resource,
 * and the button icons come from IconCache. The controls are exposed as public fields, and the
 * constructor attaches no listeners to them. The three toggle buttons are mutually exclusive
 * through a ButtonGroup, and stop starts selected. main shows the panel alone in a frame.
 */
package app.other;

import aos.util.PropertyResources;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import aos.gui.IconCache;

/**
 * Represents a panel that contains general agent execution settings.
 */
public class AgentExecutionPanel extends JPanel {

	protected JFrame frame;

	// execution controls
	public JCheckBox planTracingBox;
	public JCheckBox traceDescriptiveBox;
	public JCheckBox executeModeBox;

	// transition delay field (digits only)
	public JTextField transitionDelayField;

	// agent selection component
	public JComboBox agentComboBox;

	// run mode selection
	public JToggleButton stopButton;
	public JToggleButton runButton;
	public JToggleButton stepButton;
	/**
	 * It belongs to the button group but is never added to a panel. Selecting it therefore leaves
	 * none of the three visible buttons selected.
	 */
	public JToggleButton noneButton; // used only for buttongroup

	/** localization resources */
	public static PropertyResources resources = new PropertyResources(
			"aos/jack/ed/resources/AgentExecutionView-i18n");

	protected final static String ICON_DIR = "aos/ext/icons/";
	/**
	 * Pixel size used for both the horizontal and the vertical struts that separate rows and
	 * controls.
	 */
	protected final static int STRUT_SIZE = 10;

	/**
	 * The global section is built first and then the agent section, so they appear top to bottom
	 * in that order in this Y_AXIS BoxLayout.
	 */
	public AgentExecutionPanel(JFrame frame) {

		this.frame = frame;

		// set layout
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		// create subcomponents
		agentComboBox = new JComboBox();
		planTracingBox = new JCheckBox(resources.getStringProperty("global.planTracing.checkBox.label"));
		traceDescriptiveBox = new JCheckBox(resources.getStringProperty("global.traceDescriptive.checkBox.label"));
		executeModeBox = new JCheckBox(resources.getStringProperty("global.executeMode.checkBox.label"));

		// create label for transition field
		JLabel label2 = new JLabel(resources.getStringProperty("global.transitionDelay.text"));

		// create transition field
		transitionDelayField = new JTextField(
			// set to allow only digits
			new PlainDocument() {
				// The whole insertion is rejected if any character is not a digit. For example,
				// typing or pasting "12a" inserts nothing, while "120" is inserted; a null string
				// is ignored. Removals are not filtered, so the field can be emptied.
				public void insertString(int offs, String str, AttributeSet a)
					throws BadLocationException {
					if (str == null) {
						return;
					}
					for (int i=0;i<str.length();i++) {
						if (!Character.isDigit(str.charAt(i))) {
							return;
						}
					}
					// The initial text "0" passed to the JTextField constructor is all digits, so
					// it passes this filter.
					super.insertString(offs, str, a);
				}
			}, "0", 0);

		// create and populate globalPanel
		globalPanel = new JPanel();

		globalPanel.setLayout(new BoxLayout(globalPanel, BoxLayout.Y_AXIS));
		globalPanel.setBorder(BorderFactory.createTitledBorder(resources
				.getStringProperty("main.global.panel.label")));

		// In the first row, plan tracing sits at the left and the descriptive-trace box is pushed
		// to the right by glue, with at least STRUT_SIZE pixels between them.
		Box hbox = Box.createHorizontalBox();
		hbox.add(planTracingBox);
		hbox.add(Box.createHorizontalStrut(STRUT_SIZE));
		hbox.add(Box.createHorizontalGlue());
		hbox.add(traceDescriptiveBox);
		globalPanel.add(hbox);
		Box hbox2 = Box.createHorizontalBox();
		hbox2.add(executeModeBox);
		hbox2.add(Box.createHorizontalGlue());
		globalPanel.add(Box.createVerticalStrut(STRUT_SIZE));
		globalPanel.add(hbox2);

		Box hbox3 = Box.createHorizontalBox();
		hbox3.add(label2);
		hbox3.add(Box.createHorizontalStrut(STRUT_SIZE));
		hbox3.add(transitionDelayField);
		globalPanel.add(Box.createVerticalStrut(STRUT_SIZE));
		globalPanel.add(hbox3);

		add(globalPanel);

		// create and populate agentPanel
		agentPanel = new JPanel();
		agentPanel.setLayout(new BoxLayout(agentPanel, BoxLayout.Y_AXIS));
		agentPanel.setBorder(BorderFactory.createTitledBorder(resources
				.getStringProperty("main.agent.panel.label")));
		agentPanel.add(agentComboBox);

		JPanel panel = new JPanel();
		stopButton = new JToggleButton(IconCache
				.findIcon("aos/ext/icons/Stop.gif")); //$NON-NLS-1$
		runButton = new JToggleButton(IconCache
				.findIcon("aos/ext/icons/Play.gif")); //$NON-NLS-1$
		stepButton = new JToggleButton(IconCache
				.findIcon("aos/ext/icons/Step.gif")); //$NON-NLS-1$
		noneButton = new JToggleButton();

		// Small text is placed under each icon and centred, so the label does not widen the button
		// sideways.
		Font buttonFont = new Font("SansSerif", Font.PLAIN, 10);
		stopButton.setFont(buttonFont);
		stopButton.setText(resources.getStringProperty("agent.stop.button.label"));
		stopButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		stopButton.setHorizontalTextPosition(SwingConstants.CENTER);
		runButton.setFont(buttonFont);
		runButton.setText(resources.getStringProperty("agent.run.button.label"));
		runButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		runButton.setHorizontalTextPosition(SwingConstants.CENTER);
		stepButton.setFont(buttonFont);
		stepButton.setText(resources.getStringProperty("agent.step.button.label"));
		stepButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		stepButton.setHorizontalTextPosition(SwingConstants.CENTER);

		panel.add(stopButton);
		panel.add(runButton);
		panel.add(stepButton);

		// put buttons in a buttongroup so they are mutually exclusive
		ButtonGroup agentButtonGroup = new ButtonGroup();
		agentButtonGroup.add(stopButton);
		agentButtonGroup.add(runButton);
		agentButtonGroup.add(stepButton);
		agentButtonGroup.add(noneButton);
		// Stop is the selected mode when the panel is first shown.
		stopButton.setSelected(true);

		// compute ideal button size and set all buttons to this size
		double maxWidth = Math
				.max(Math.max(stopButton.getMinimumSize().getWidth(), Math.max(
						runButton.getMinimumSize().getWidth(), stepButton
								.getMinimumSize().getWidth())), Math.max(
						stopButton.getMinimumSize().getHeight(), Math.max(
								runButton.getMinimumSize().getHeight(),
								stepButton.getMinimumSize().getHeight())));
		// maxWidth is the largest of all three buttons' minimum widths and minimum heights, so
		// every button gets the same square size. For example, minimum widths 40, 38 and 36 with
		// heights of 42 give each button 42x42.
		stopButton.setPreferredSize(new Dimension((int) maxWidth,
				(int) maxWidth));
		runButton.setPreferredSize(new Dimension((int) maxWidth,
				(int) maxWidth));
		stepButton.setPreferredSize(new Dimension((int) maxWidth,
				(int) maxWidth));
		agentPanel.add(Box.createVerticalStrut(STRUT_SIZE));
		agentPanel.add(panel);
		add(agentPanel);
	}

	/**
	 * Builds the panel in a packed frame so the layout can be viewed without the rest of the
	 * application.
	 */
	public static void main(String args[]) {
		JFrame frame = new JFrame();
		AgentExecutionPanel panel = new AgentExecutionPanel(frame);
		frame.getContentPane().add(panel);
		frame.pack();
		frame.show();
	}

	/**
	 * The two titled sections, assigned in the constructor and added to this panel in order.
	 */
	public JPanel globalPanel;
	public JPanel agentPanel;
}
