/*
 * Listens for combo box actions and, once each action has been handled, returns keyboard focus to
 * the editor it was built with by queuing a request on the Swing event thread.
 */
package aos.other;

import aos.gui.ValidatingComboBoxEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class PlanEditorControllerClosure implements ActionListener {

	private final ValidatingComboBoxEditor editor;
	private final PlanEditorController planDocument;

	PlanEditorControllerClosure(PlanEditorController planDocument, ValidatingComboBoxEditor editor) {
		this.planDocument = planDocument;
		this.editor = editor;
	}

	/**
	 * Give the focus back to the editor once the action has been handled.
	 */
	public void actionPerformed(ActionEvent a) {
		// Deferring with invokeLater lets events already queued, including this action's handling,
		// finish before focus moves back.
		SwingUtilities.invokeLater(new Runnable() {
			private final PlanEditorControllerClosure outer;

			{
				outer = PlanEditorControllerClosure.this;
			}

			public void run() {
				getEditor(outer).requestFocus();
			}
		});
	}

	/**
	 * The anonymous Runnable reaches the private editor through this static accessor.
	 */
	static ValidatingComboBoxEditor getEditor(PlanEditorControllerClosure o) {
		return o.editor;
	}
}
