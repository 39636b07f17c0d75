/*
 * On each action, queues a Runnable on the Swing event thread that gives the focus back to the
 * editor, so the request runs after the current event has been handled.
 */
package app.other;

import aos.gui.ValidatingComboBoxEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class PlanDocument$1 implements ActionListener {

	private final ValidatingComboBoxEditor editor;
	private final PlanDocument planDocument;

	PlanDocument$1(PlanDocument planDocument, ValidatingComboBoxEditor editor) {
		this.planDocument = planDocument;
		this.editor = editor;
	}

	/**
	 * Give the focus back to the editor once the action has been handled.
	 */
	public void actionPerformed(ActionEvent a) {
		SwingUtilities.invokeLater(new Runnable() {
			private final PlanDocument$1 outer;

			{
				outer = PlanDocument$1.this;
			}

			public void run() {
				getEditor(outer).requestFocus();
			}
		});
	}

	/**
	 * Static accessor that lets the anonymous Runnable reach the private editor field of the
	 * listener it holds.
	 */
	static ValidatingComboBoxEditor getEditor(PlanDocument$1 o) {
		return o.editor;
	}
}
