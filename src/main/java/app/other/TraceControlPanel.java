/*
 * Builds a vertically stacked trace view from top to bottom: a row with a label and the inherited
 * graph combo box, then a row of check boxes, then read-only documentation, conditions and
 * exception text panels. Below these comes a graph panel with a zoom tool bar above a plan graph
 * component, followed by three more panels built with null data, and every check box starts
 * selected. createToolBar creates the inherited zoom combo and slider and lays them out according
 * to boolean settings. vetoableChange turns any vetoable property change into a refresh call on
 * the Refreshable passed to the constructor.
 */
package app.other;

import aos.other.DocumentationPanel;
import aos.other.TwoFieldPanel;
import aos.util.Properties;
import aos.util.PropertyResources;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToolBar;

import aos.jack.ed.Utils;

public class TraceControlPanel extends PlanEditorBase
{
   public JCheckBox documentationCheckBox;
   public JCheckBox conditionsCheckBox;
   public JCheckBox exceptionsCheckBox;
   public JCheckBox graphCheckBox;
   public JCheckBox variableBrowserCheckBox;
   public JCheckBox applicablePlansCheckBox;
   public JCheckBox failedPlansCheckBox;
   public JPanel    checkBoxPanel;
   public JPanel    graphPanel;
   public DocumentationPanel   documentationPanel;
   public TwoFieldPanel   conditionsPanel;
   public CodePanel   exceptionsPanel;
   public VariablesPanel   variableBrowserPanel;
   public VariableBrowserPanel   applicablePlansPanel;
   public VariableBrowserPanel   failedPlansPanel;
   /**
    * Receives refresh calls from vetoableChange. The constructor also casts it to PlanEditor, so
    * it must implement both types.
    */
   protected Refreshable traceListener;
   /**
    * Owner window, which is passed on to the PlanGraphEditor created in the constructor.
    */
   protected JFrame frame;

   /**
    * Shared by every instance for check box labels, panel titles and tool bar tooltips.
    */
   public static PropertyResources resources = new PropertyResources("aos/jack/ed/resources/PlanGraphEditorView-i18n");

   public TraceControlPanel(JFrame frame, Refreshable traceListener)
   {
      this(frame, traceListener, 700, 600);
   }

   public TraceControlPanel(JFrame frame, Refreshable traceListener, int width, int height)
   {
      this.frame = frame;
      this.traceListener = traceListener;
      // Children are stacked top to bottom in the order they are added at the end of the
      // constructor.
      this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      // Created here, before the label row below adds it; graphComboBox is inherited.
      this.graphComboBox = new JComboBox();  
      
      // Builds the tool bar at 100 percent zoom. This also assigns zoomComboBox and zoomSlider, which
      // are not declared in this class.
      JToolBar toolBar = createToolBar(100);
       
      // Create the check box panel 
      this.documentationCheckBox = new JCheckBox(resources.getStringProperty("main.documentation.checkbox.label"));
      this.conditionsCheckBox = new JCheckBox(resources.getStringProperty("main.conditions.checkbox.label"));
      this.exceptionsCheckBox = new JCheckBox(resources.getStringProperty("main.exceptions.checkbox.label"));
      this.graphCheckBox = new JCheckBox(resources.getStringProperty("main.graph.checkbox.label"));
      this.variableBrowserCheckBox = new JCheckBox(resources.getStringProperty("main.variableBrowser.checkbox.label"));
      this.applicablePlansCheckBox = new JCheckBox(resources.getStringProperty("main.applicablePlans.checkbox.label"));
      this.failedPlansCheckBox = new JCheckBox(resources.getStringProperty("main.failedPlans.checkbox.label"));      

      // Row holding the trace label and the graph combo box; the trailing glue takes the spare
      // width, so both stay at the left.
      JPanel labelAndComboBox = new JPanel();
      labelAndComboBox.setLayout(new BoxLayout(labelAndComboBox, BoxLayout.X_AXIS));
      labelAndComboBox.add(Box.createHorizontalStrut(10));
      labelAndComboBox.add(new JLabel(resources.getStringProperty("main.trace.label")));
      labelAndComboBox.add(Box.createHorizontalStrut(10));
      labelAndComboBox.add(this.graphComboBox);
      labelAndComboBox.add(Box.createHorizontalGlue()); 
      
      // Check boxes are separated by 10-pixel struts, with one strut at each end.
      this.checkBoxPanel = new JPanel();
      this.checkBoxPanel.setLayout(new BoxLayout(checkBoxPanel, BoxLayout.X_AXIS));
      this.checkBoxPanel.add(Box.createHorizontalStrut(10));        
      this.checkBoxPanel.add(this.documentationCheckBox);
      this.checkBoxPanel.add(Box.createHorizontalStrut(10));    
      this.checkBoxPanel.add(this.conditionsCheckBox);
      this.checkBoxPanel.add(Box.createHorizontalStrut(10));
      this.checkBoxPanel.add(this.exceptionsCheckBox);
      this.checkBoxPanel.add(Box.createHorizontalStrut(10));
      this.checkBoxPanel.add(this.graphCheckBox);
      this.checkBoxPanel.add(Box.createHorizontalStrut(10));
      this.checkBoxPanel.add(this.variableBrowserCheckBox);
      this.checkBoxPanel.add(Box.createHorizontalStrut(10));
      this.checkBoxPanel.add(this.applicablePlansCheckBox);
      this.checkBoxPanel.add(Box.createHorizontalStrut(10));
      this.checkBoxPanel.add(this.failedPlansCheckBox);    
      this.checkBoxPanel.add(Box.createHorizontalStrut(10));

      // Create the graph panel
      graphPanel = new JPanel();
      graphPanel.setLayout(new BoxLayout(this.graphPanel, BoxLayout.Y_AXIS));
      graphPanel.setBorder(BorderFactory.createTitledBorder(resources.getStringProperty("main.graph.panel.label")));
      // Index 0 puts the tool bar above the graph component, which goes in at index 1.
      graphPanel.add(toolBar, 0);
      // Add the plangrapheditor, and make sure it has appropriate size
      graphPanel.add((new PlanGraphEditor(frame, (PlanEditor) traceListener, null)).view.graphComponent, 1);    
      // The graph component added above belongs to a new PlanGraphEditor built with traceListener
      // cast to PlanEditor, so a listener of another type makes that cast throw
      // ClassCastException. The panel is then sized to what its BoxLayout prefers for both
      // children.
      graphPanel.setSize(graphPanel.getLayout().preferredLayoutSize(graphPanel));
            
      // Now, create the panels for documentation, conditions, exceptions and variable browser panel
      documentationPanel = new DocumentationPanel(null);
      // Documentation, conditions and exception text are display-only here, so every text area is
      // set non-editable.
      documentationPanel.textArea.setEditable(false);
      documentationPanel.setBorder(BorderFactory.createTitledBorder(resources.getStringProperty("main.documentation.panel.label")));
      
      conditionsPanel = new TwoFieldPanel("","");
      conditionsPanel.firstArea.setEditable(false);
      conditionsPanel.secondArea.setEditable(false);
      conditionsPanel.setBorder(BorderFactory.createTitledBorder(resources.getStringProperty("main.conditions.panel.label")));
      // Sized to its layout's preferred size, like the graph panel.
      conditionsPanel.setSize(conditionsPanel.getLayout().preferredLayoutSize(conditionsPanel));

      exceptionsPanel = new CodePanel(null);
      exceptionsPanel.textArea.setEditable(false);
      exceptionsPanel.setBorder(BorderFactory.createTitledBorder(resources.getStringProperty("main.exceptions.panel.label")));

      // The cast selects the Object[][] constructor for the null argument.
      variableBrowserPanel = new VariablesPanel((Object[][])null);
      variableBrowserPanel.setBorder(BorderFactory.createTitledBorder(resources.getStringProperty("main.variableBrowser.panel.label")));

      applicablePlansPanel = new VariableBrowserPanel((Object[][])null);
      applicablePlansPanel.setBorder(BorderFactory.createTitledBorder(resources.getStringProperty("main.applicablePlans.panel.label")));

      failedPlansPanel = new VariableBrowserPanel((Object[][])null);
      failedPlansPanel.setBorder(BorderFactory.createTitledBorder(resources.getStringProperty("main.failedPlans.panel.label")));

      // Now put everything into a panel 
      this.add(labelAndComboBox);
      this.add(this.checkBoxPanel);     
      this.add(this.documentationPanel); 
      this.add(this.conditionsPanel);
      this.add(this.exceptionsPanel);
      this.add(this.graphPanel);
      this.add(this.variableBrowserPanel);
      this.add(this.applicablePlansPanel);
      this.add(this.failedPlansPanel);
      
      // make all check boxes pre-selected
      this.documentationCheckBox.setSelected(true);
      this.conditionsCheckBox.setSelected(true);
      this.exceptionsCheckBox.setSelected(true);
      this.graphCheckBox.setSelected(true);
      this.variableBrowserCheckBox.setSelected(true);
      this.applicablePlansCheckBox.setSelected(true);
      this.failedPlansCheckBox.setSelected(true);
   }
   /**
    * Reads the display settings first, then creates the inherited zoomComboBox and zoomSlider,
    * adds them to a new non-floating tool bar and sizes the pieces. Both zoom controls are created
    * even when they are hidden.
    */
   protected JToolBar createToolBar(int zoomLevel){
      // The slider shows unless its setting is false, while the combo shows only when its setting
      // is true.
      boolean    showZoomSlider  = Properties.getBooleanProperty(new String[]{"jack.plan.tracing.zoomslider.show",
         "Jak.Trace.ZoomSlider.Show"}, true);
      boolean    showZoomCombo   = Properties.getBooleanProperty(new String[]{"jack.plan.tracing.zoomcombo.show",
         "Jak.Trace.ZoomCombo.Show"}, false);
      JToolBar   toolBar         = new JToolBar();
      
      Dimension  minimumSize;

      // The combo is editable, so a zoom level that is not in zoomLevels can be typed in.
      zoomComboBox                  = new JComboBox(zoomLevels);
      zoomComboBox.setEditable(true);
      // Orientation 0 is SwingConstants.HORIZONTAL, and the range runs from 50 to 300; a zoomLevel
      // outside that range makes the JSlider constructor throw IllegalArgumentException.
      zoomSlider                 = new JSlider(0, 50, 300, zoomLevel);
   
      // Selects the text form of the level; for example, 100 becomes 100%.
      zoomComboBox.setSelectedItem(""+zoomLevel+"%");

      Boolean    showTickMarks   = Properties.getBooleanClassProperty(new String[]{
         "jack.plan.tracing.zoomslider.showtickmarks",
         "Jak.Trace.ZoomSlider.ShowTickMarks",});
      // A null result is treated like true, so tick marks show unless the setting gives false.
      if (showTickMarks == null || showTickMarks.booleanValue()){
         // Minor ticks every 5 and major ticks every 50 over the 50 to 300 range give major marks
         // at 50, 100 and so on up to 300, and snapping makes the slider settle on multiples of 5.
         zoomSlider.setMinorTickSpacing(5);
         zoomSlider.setMajorTickSpacing(50);
         zoomSlider.setSnapToTicks(true);
         zoomSlider.setPaintTrack(true);
         zoomSlider.setPaintTicks(true);
      }

      zoomComboBox.setToolTipText(resources.getStringProperty("toolbar.zoom.comboBox.tooltip"));
      zoomSlider.setToolTipText(resources.getStringProperty("toolbar.zoom.slider.tooltip"));
      
      // The minus and plus labels sit on either side of the slider.
      if (showZoomSlider){
         Utils.addSeparator(toolBar);
         toolBar.add(new JLabel("-"));
         toolBar.add(zoomSlider);
         toolBar.add(new JLabel("+"));
      }
      if (showZoomCombo){
         Utils.addSeparator(toolBar);
         toolBar.add(zoomComboBox);
      }
      // A separator always closes the tool bar; when the slider is hidden, glue takes the spare
      // width.
      Utils.addSeparator(toolBar);
      if (!showZoomSlider){
         toolBar.add(Box.createHorizontalGlue());
      }

      // the same Dimension instance is reused for the combo, the slider and the tool bar
      minimumSize          = zoomComboBox.getMinimumSize();
      // Two thirds of the combo's minimum width, using integer division: a width of 90 becomes 180
      // and then 60.
      minimumSize.width   *= 2;
      minimumSize.width   /= 3;
      zoomComboBox.setMaximumSize(minimumSize);
      zoomComboBox.setPreferredSize(minimumSize);
      zoomComboBox.setMinimumSize(minimumSize);

      // The same Dimension now takes the slider's minimum height and a width of 1000, which
      // becomes the slider's preferred and maximum size.
      minimumSize.height   = zoomSlider.getMinimumSize().height;
      minimumSize.width    = 1000;
      zoomSlider.setMaximumSize(minimumSize);
      zoomSlider.setPreferredSize(minimumSize);

      // The tool bar gets its own minimum height and a width of 1000 as its preferred and maximum
      // size.
      minimumSize.height   = toolBar.getMinimumSize().height;
      minimumSize.width    = 1000;

      toolBar.setMaximumSize(minimumSize);
      toolBar.setPreferredSize(minimumSize);
      // Not floatable, so the tool bar cannot be dragged out of the graph panel; the isRollover
      // client property asks the look and feel for rollover button borders.
      toolBar.setFloatable(false);
      toolBar.putClientProperty("JToolBar.isRollover",Boolean.TRUE);
      
      return toolBar;
   }
   
   /**
    * Never vetoes, since no PropertyVetoException is thrown here; every call refreshes
    * traceListener, whatever the property.
    */
   public void vetoableChange(PropertyChangeEvent e)throws PropertyVetoException
   {
      String name    = e.getPropertyName();
      traceListener.refresh();

   }
}
