/*
 * Shows a Swing window for controlling agent execution: a combo box lists agents, and its first
 * entry is a placeholder with a null name that stands for all agents. The stop, run and step
 * buttons request a state for the selected entry, or for every real entry when the placeholder is
 * selected. Checkbox toggles, state requests and edits of the delay field are not applied here but
 * forwarded to the AgentEventListener, which receives this controller as its last argument. A
 * static initializer creates the shared instance and builds its frame when the class loads. Any
 * other instance must call getFrame before any method that touches view or frame, since only
 * getFrame creates them.
 */
package app.other;

import aos.util.Properties;
import aos.util.PropertyResources;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.WindowConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import aos.gui.PropertyDialog;

public class AgentExecutionController implements ActionListener
{
   /**
    * Shared instance returned by getInstance; it is assigned in the static initializer below,
    * which also builds its frame.
    */
   static AgentExecutionController  instance = null;
   /**
    * Initialized before the static block runs, because static initializers execute in textual
    * order and this declaration comes first; the block and getFrame both read labels from it.
    */
   public static PropertyResources  resources = 
       new PropertyResources("aos/jack/ed/resources/AgentExecutionController-i18n");

   JFrame                  frame = null;
   AgentExecutionPanel     view = null;
   /**
    * Default listener, which the one-argument constructor replaces. Every forwarding path checks
    * it for null before calling it.
    */
   AgentEventListener   listener = new AgentTableListener();
   
   /**
    * Holds the Refreshable objects registered through addListener and removed through
    * removeListener.
    */
   public Vector listeners = new Vector();

   /**
    * Each setting has a current key and a legacy key; every lookup passes both, newer key first,
    * with a default of false.
    */
   public static final String legacyRunModeKey =          "Jak.Trace.RunMode";
   public static final String runModeKey =                "jack.plan.tracing.runmode";
   public static final String legacyDescriptiveModeKey =  "Jak.Trace.DescriptiveMode";
   public static final String descriptiveModeKey =        "jack.plan.tracing.descriptivemode";
   public static final String legacyListAllFactsKey =     "Jak.Trace.ListAllFacts";
   public static final String listAllFactsKey =           "jack.plan.tracing.listallfacts";

   static final String stoppedText;
   static final String runningText;
   static final String allAgentsText;
   /**
    * Read once when the class loads, so changing the property afterwards does not change this
    * value.
    */
   static public boolean    listAllFacts = Properties.getBooleanProperty(new String[]{listAllFactsKey, legacyListAllFactsKey}, false);
   public AgentExecutionController(AgentEventListener listener){
      this.listener = listener;
   } 
   public AgentExecutionController(){
   }
   /**
    * Runs after the static field initializers above, so resources and listAllFacts are already
    * set. The three text fields are blank finals and must be assigned exactly once, here.
    */
   static
   {
      instance = new AgentExecutionController();
      instance.getFrame();

      stoppedText  = resources.getStringProperty("agent.stopped.text");
      runningText  = resources.getStringProperty("agent.running.text");
      allAgentsText = resources.getStringProperty("agent.allAgents.text");
   }

   /**
    * Entry in the agent combo box. A null name marks the all-agents placeholder, and toString
    * supplies the entry's label through the enclosing controller's describeAgent.
    */
   public class AgentInfo
   {
      public static final int STATE_STOPPED   = 0;
      public static final int STATE_RUNNING   = 1;
      public static final int STATE_SUSPENDED = 2;

      /**
       * Starts as STATE_STOPPED unless the run-mode setting is true, in which case the constructor
       * sets STATE_RUNNING.
       */
      public int       state     = 0;
      public String    agentType = null;
      public String    name      = null;
      /**
       * Optional tracer for the agent; it is null for entries added through addAgentByType.
       */
      public TextualTracer   plan      = null;

      public AgentInfo(String name, String type, TextualTracer tgenerator)
      {
         this.name      = name;
         this.agentType = type;
         this.plan      = tgenerator;

         if (Properties.getBooleanProperty(new String[]{ runModeKey, legacyRunModeKey }, false))
            state       = STATE_RUNNING;
      }

      public AgentInfo(String name, String type)
      {
         this(name, type, null);
      }

      public String toString()
      {
         return describeAgent(this);
      }
   }

   /**
    * Builds the window on the first call and returns the same frame on later calls; view, and so
    * every listener registered below, exists only after this has run.
    */
   public JFrame  getFrame()
   {
      if (frame != null)
         return frame;

      frame =  new JFrame(resources.getStringProperty("main.title.text"));
      // Closing is handled by the window listener instead, which ends the JVM only when the
      // confirm dialog returns 0; any other result leaves the window open.
      frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      frame.addWindowListener(new  WindowAdapter()
      {
         public void windowClosing(WindowEvent e)
         {
            if (PropertyDialog.show(frame, resources,  "warning:confirm.close", "ok=ok.button *cancel=cancel.button")==0)
            {
               System.exit(0);
            }
         }
      });

      view = new AgentExecutionPanel(frame);

      // Plan tracing starts selected, so isTracing reports true until the user clears it.
      view.planTracingBox.setSelected(true);

      boolean  runMode  = Properties.getBooleanProperty(new String[]{ runModeKey, legacyRunModeKey }, false);

      view.executeModeBox.setSelected(runMode);
      // In run mode the run radio button starts selected, matching the initial STATE_RUNNING of
      // new AgentInfo entries.
      if (runMode)
         view.runButton.setSelected(true);

      // add "all agents"
      AgentInfo   allAgents  = new AgentInfo(null, null);
      // The placeholder goes in first so that it sits at index 0; setAllAgentsState skips that
      // index, and the button handlers test for its null name.
      view.agentComboBox.addItem(allAgents);

      // This controller's actionPerformed keeps the radio buttons in step with the selected entry.
      view.agentComboBox.addActionListener(this);

      view.planTracingBox.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent ae)
         {
            if (listener != null)
            {
               listener.onRunChanged(view.planTracingBox.isSelected(), AgentExecutionController.this);
            }
         }
      });

      view.traceDescriptiveBox.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent ae)
         {
            if (listener != null)
            {
               listener.onPauseChanged(view.traceDescriptiveBox.isSelected(), AgentExecutionController.this);
            }
         }
      });

      boolean  descriptiveMode  = Properties.getBooleanProperty(new String[]{ descriptiveModeKey, legacyDescriptiveModeKey }, false);

      view.traceDescriptiveBox.setSelected(descriptiveMode);

      view.transitionDelayField.getDocument().addDocumentListener(new DocumentListener()
      {
         public void insertUpdate(DocumentEvent e)
         {
            // Inserts and removals are handled alike, so every edit of the delay text reports the
            // new value.
            removeUpdate(e);
         }
         public void removeUpdate(DocumentEvent e)
         {
            if (listener != null)
            {
               // Empty text is skipped, for example after the last digit is deleted; non-numeric
               // text makes Integer.parseInt throw NumberFormatException inside this listener.
               if (!view.transitionDelayField.getText().equals(""))
                  listener.onLimitChanged(Integer.parseInt(view.transitionDelayField.getText()),AgentExecutionController.this);
            }
         }
         // Attribute changes do not alter the text, so nothing is reported for them.
         public void changedUpdate(DocumentEvent e)
         {
         }
      });

      view.stopButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent ae)
         {
            // The placeholder at index 0 has a null name, so choosing it applies the state to
            // every real agent.
            AgentInfo   info  = (AgentInfo)view.agentComboBox.getSelectedItem();

            if (info.name == null)
            {
               AgentExecutionController.this.setAllAgentsState(AgentInfo.STATE_STOPPED);
            } else
            {
               AgentExecutionController.this.setAgentState(info, AgentInfo.STATE_STOPPED);
            }
         }
      }); 

      view.runButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent ae)
         {
            AgentInfo   info  = (AgentInfo)view.agentComboBox.getSelectedItem();

            if (info.name == null)
            {
               AgentExecutionController.this.setAllAgentsState(AgentInfo.STATE_RUNNING);
            } else
            {
               AgentExecutionController.this.setAgentState(info, AgentInfo.STATE_RUNNING);
            }
         }
      }); 

      view.stepButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent ae)
         {
            AgentInfo   info  = (AgentInfo)view.agentComboBox.getSelectedItem();

            if (info.name == null)
            {
               AgentExecutionController.this.setAllAgentsState(AgentInfo.STATE_SUSPENDED);
            } else
            {
               AgentExecutionController.this.setAgentState(info, AgentInfo.STATE_SUSPENDED);
            }

            // After a step request, the stop radio button is shown as selected.
            view.stopButton.setSelected(true);
         }
      }); 

      frame.getContentPane().add(view);
      frame.pack();
      return frame;
   }

   /**
    * Starts at index 1 to skip the all-agents placeholder; with four items, the entries at indices
    * 1 to 3 are updated.
    */
   public void setAllAgentsState(int state)
   {
      int   count = view.agentComboBox.getItemCount();

      for (int i = 1; i < count; ++i)
      {
         AgentInfo   info  = (AgentInfo)view.agentComboBox.getItemAt(i);

         setAgentState(info, state);
      }
   }

   public void setAgentState(AgentInfo info, int state)
   {
      // Makes no callback when the entry already has the requested state. This method does not
      // assign info.state itself: it tells the listener the requested state and then repaints the
      // combo, so labels built by describeAgent show any state the listener has set.
      if (info.state == state) return;

      if (listener != null)
      {
         listener.onAgentStateChanged(info, state,AgentExecutionController.this);
      }

      view.agentComboBox.invalidate();
      view.agentComboBox.repaint();
   }

   /**
    * Appends after the existing entries, so the placeholder stays at index 0.
    */
   public AgentInfo addAgent(String name, String type, TextualTracer plan)
   {
      AgentInfo   info  = new AgentInfo(name, type, plan);

      view.agentComboBox.addItem(info);
      return info;
   }

   public AgentInfo addAgentByType(String name, String type)
   {
      return addAgent(name, type, null);
   }

   public String describeAgent(AgentInfo info)
   {
      if (info.name == null)
         return allAgentsText;
      else
      {
         // Only state 0 reads as stopped; running and suspended both use runningText. For name
         // alpha, type my.agent.Type and state 1, the label is alpha (my.agent.Type) - followed by
         // runningText, and a null type gives empty parentheses.
         String  statestr = info.state == 0 ? stoppedText : runningText;
         StringBuffer buf = new  StringBuffer();
      
         buf.append(info.name).append(" (").append((info.agentType == null) ? "" : info.agentType).append(")").append(" - ").append(statestr);

         return buf.toString();
      }
   }

   /**
    * Called when the combo selection changes. Selecting the placeholder selects the none button,
    * and a suspended agent is shown as stopped.
    */
   public void actionPerformed(ActionEvent ae)
   {
      // update radio buttons
      AgentInfo   info  = (AgentInfo)view.agentComboBox.getSelectedItem();

      if (info.name == null)
      {
         view.noneButton.setSelected(true);
      } else
         if (info.state == AgentInfo.STATE_RUNNING)
            view.runButton.setSelected(true);
         else
            view.stopButton.setSelected(true);
   }

   /**
    * Requires getFrame to have run first, since frame is null until then.
    */
   public void show()
   {
      frame.show();
   }
   
   public void addListener(Refreshable r){
      listeners.add(r);
   }
   
   public void removeListener(Refreshable r){
      listeners.remove(r);
   }
   
   public static AgentExecutionController getInstance(){
      return instance;
   }
   
   /**
    * Empty text counts as 0. Otherwise the text is parsed the same way as in the delay field
    * listener, so non-numeric text throws NumberFormatException.
    */
   public int getLimit(){
      if(view.transitionDelayField.getText().equals("")) return 0;
      return Integer.parseInt(view.transitionDelayField.getText());
   }
   
   public boolean isTracing(){
      return view.planTracingBox.isSelected();
   }

   /**
    * Demo entry point. Referencing this class first runs the static initializer, which builds the
    * shared instance's own frame. main then builds a separate controller whose anonymous listener
    * only delegates to AgentTableListener, adds three agents and shows that controller's window.
    */
   public static void main(String[] args)
   {
      AgentExecutionController lancerController = new AgentExecutionController(new AgentTableListener(){ 
            public void onRunChanged(boolean running,AgentExecutionController c){
               super.onRunChanged(running,c);
            }
         });
      AgentExecutionController  lcf  =  lancerController;
      // getFrame must come before addAgentByType, which adds to the combo box inside view.
      lcf.getFrame(); 
      lcf.addAgentByType("alpha", "my.agent.Type");
      lcf.addAgentByType("beta", null);
      lcf.addAgentByType("gamma", null);
      lcf.show();
   }
}
