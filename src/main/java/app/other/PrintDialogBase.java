package app.other;

import aos.other.PlanEditorController;
import aos.other.PlanPrintable;

/**
 * The base of the plan print and export dialogs: the pages of the plan window's plan that the
 * dialog's options select, printed through the inherited PlanPrintable.
 */
public class PrintDialogBase extends PlanPrintable {
	/** The plan window the dialog was opened from; null in a dialog shown on its own. */
	public PlanEditorController document;

	public PrintDialogBase(PlanEditorController document) {
		super(document);
		this.document = document;
	}

	/** The plan's graph names, sorted; null with no plan window. */
	public String[] getGraphNames() {
		return graphNames();
	}

	/** Chooses the pages and what they show, in the order of PlanPrintable.configure. */
	public void setPrintOptions(Object[] items, boolean includeCover, boolean twoPagesPerItem,
			boolean flag, boolean showGraphTitle, boolean showGraphDoc, boolean drawGraph,
			boolean showHandledEvent, boolean showRelevant, boolean showParameters,
			boolean showExceptions, boolean scaleToFit, boolean bordered, boolean clipped,
			boolean fullPage) {
		configure(items, includeCover, twoPagesPerItem, flag, showGraphTitle, showGraphDoc,
				drawGraph, showHandledEvent, showRelevant, showParameters, showExceptions,
				scaleToFit, bordered, clipped, fullPage);
	}
}
