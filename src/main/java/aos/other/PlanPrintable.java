package aos.other;

import aos.gw.WorkSpace;
import aos.jack.dicts.BAPI_FileRef;
import aos.jack.dicts.BAPI_PlanGraph;
import aos.swing.util.PrintUtils;
import aos.util.PropertyResources;
import app.other.PlanGraphController;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Enumeration;

import aos.jack.dicts.BAPI_TeamPlan;

/**
* This prints information about 1 Plan, including all its Plan Graphs.
* It uses the PrintUtils class to do low level printing.
*/
public abstract class PlanPrintable
implements Printable {
	/** The plan window that this printing context refers to.
	*/
	protected PlanGraphEditorController host;

	protected final static int PAGE_MARGIN = 10;  // inset for graph printing
	protected final static int LABEL_INDENT = 10;
	protected final static int TEXT_INDENT = 10;
	protected final static int GRAPH_OFFSET = 10; // offset of the graph image
	protected final static int DOC_INDENT = 20;   // indent for documentation text

	/** An array of the pages which will be printed for this Plan.
	* The array is indexed by the page number and elements are:
	* [null] - the cover page
	* ["graph name" 0] - page of graph text and documentation
	* ["graph name" 1] - page of the graph image
	* ["graph name" 2] - page for graph text and graph image
	*/
	protected Object [][] pages;

	protected final static int MODE_TEXT = 0;  // indicates printing graph text
	protected final static int MODE_GRAPH = 1; // indicates printing graph image
	protected final static int MODE_BOTH = 2;  // indicates printing text and image

	/** The Graphics2D context in use for printing
	 */
	protected Graphics2D g2 = null;

	/** The FontRenderContext being used here.
	 */
	protected FontRenderContext frc = null;

	/** Available fonts for printing: regular, italic, monospaced and bold.
	 */
	protected Font plainFont = null;
	protected Font italicFont = null;
	protected Font monoFont = null;
	protected Font headingFont = null;

	/** The dimensions of page being printed.
	 */
	protected double pageWidth = 0, pageHeight = 0;

	/** This object handles all of the actual printing.
	 */
	protected PrintUtils printUtils = null;

	protected boolean includeCover = true;      // print a cover page with a title
	protected boolean twoPagesPerItem = false;  // should text and graph be split
	protected boolean flag = false;             // passed to the host while drawing the graph
	protected boolean showGraphTitle = true;    // print the graph header
	protected boolean showGraphDoc = true;      // print the graph documentation
	protected boolean drawGraph = true;         // print the graph image
	protected boolean showHandledEvent = true;  // print the plan handled event
	protected boolean showRelevant = true;      // print the plan relevant
	protected boolean showParameters = true;    // print graph paramters
	protected boolean showExceptions = true;    // print graph exceptions
	protected boolean scaleToFit = true;        // scale and center graph on single page
	protected boolean bordered = true;          // draw box around graph image
	protected boolean clipped = false;          // print partial graph images
	protected boolean fullPage = false;         // print on full-page, not just printable area

	public static PropertyResources resources =
												new PropertyResources(
												"aos/jack/ed/resources/"
												+ "PlanPrintable-i18n");
		
	/** Create a PlanPrintable to gather information about a Plan for printing.
	 * This constructor finds the window which invokes the print and extracts
	 * the important information from it.
	 *
	 * @param parent the component which has need to generate some printing.
	 */
	public PlanPrintable(PlanEditorController parent) {
		host = parent.graphController;
		
		if (printUtils == null) {
			printUtils = new PrintUtils();
			if (PrintUtils.currentPageFormat == null) {
				PrintUtils.currentPageFormat = printUtils.getPrinterJob().defaultPage();
			}
		}
	}

	/** Configure the PlanPrintable before printing.
	 * @param items is a list of pages to print
	 * @param includeCover prints a title page
	 * @param twoPagesPerItem use one page for documentation and another for the
	 *                        graph
	 * @param showGraphTitle should the header for the Plan Graph be printed
	 * @param showGraphDoc should the documentation be printed
	 * @param showHandledEvent should the handled event be printed
	 * @param showRelevant should the relevant and context fields be printed
	 * @param showParameters should the parameters be printed
	 * @param showExceptions should the exceptions be printed
	 * @param drawGraph should the Plan/Goal Graph be drawn
	 * @param scaleToFit should the drawing be scaled
	 * @param bordered should the drawing have borders
	 * @param clipped can partial drawings be done
	 * @param fullPage print on the full-page not just within margins
	 */
	public void configure(
		Object[] items,
		boolean includeCover,
		boolean twoPagesPerItem,
		boolean flag,
		boolean showGraphTitle,
		boolean showGraphDoc,
		boolean drawGraph,
		boolean showHandledEvent,
		boolean showRelevant,
		boolean showParameters,
		boolean showExceptions,
		boolean scaleToFit,
		boolean bordered,
		boolean clipped,
		boolean fullPage)
	{
		this.includeCover = includeCover;            // print a cover page with a title
		this.twoPagesPerItem = twoPagesPerItem;      // should text and graph be split
		this.flag = flag;                            // passed to the host while drawing the graph
		this.showGraphTitle = showGraphTitle;        // print the graph header
		this.showGraphDoc = showGraphDoc;            // print the graph documentation
		this.drawGraph = drawGraph;                  // print the graph image
		this.showHandledEvent = showHandledEvent;    // print the plan handled event
		this.showRelevant = showRelevant;            // print the relevant and context fields
		this.showParameters = showParameters;        // print the graph parameters and variables
		this.showExceptions = showExceptions;        // print the graph exceptions
		this.scaleToFit = scaleToFit;                // scale graph image on page
		this.bordered = bordered;                    // draw box around graph image
		this.clipped = clipped;                      // print partial graph images
		this.fullPage = fullPage;                    // print on full-page, not just printable area

		int n = items.length;
		// Room for one entry per item, doubled when text and image are split, plus one slot for
		// the cover. For example 3 items with two pages each and a cover give 3*2+1 = 7 pages.
		pages = new Object [(twoPagesPerItem ? n * 2 : n) + (includeCover ? 1 : 0)] [];
		int et = 0;
		if (includeCover) {
			// A null entry marks the cover page; print() tests for null to choose printPage().
			pages[et++] = null;
		}
		for (int m = 0; m < n; m++) {
			if (twoPagesPerItem) {
				// In split mode each item takes two consecutive pages, text first and then the
				// image, so page order follows the order of items.
				pages[et++] = new Object [] {
					items[m],
					new Integer(MODE_TEXT)
				};
				pages[et++] = new Object [] {
					items[m],
					new Integer(MODE_GRAPH)
				};
			} else {
				pages[et++] = new Object [] {
					items[m],
					new Integer(MODE_BOTH)
				};
			}
		}
	}

	/** Print the specified page of output.
	 * This draws the cover page, or the text info and Plan Graph of one
	 * graph page, to g.
	 * @param g the graphics to draw to.
	 * @param format the format and imageable area of g.
	 * @return PAGE_EXISTS if the page exists. NO_SUCH_PAGE if it does not.
	 */
	public int print(Graphics g, PageFormat format, int pageIndex) {
		// The print system asks for pages until NO_SUCH_PAGE comes back. The table is kept so the
		// same configuration can be printed again.
		if (pageIndex >= pages.length) {
			return Printable.NO_SUCH_PAGE;
		}
		// Entries are either null (cover) or {graph name String, Integer mode}; print() casts them
		// that way.
		Object [] item = pages[pageIndex];

		// calculate the size of the printing area
		pageWidth = format.getImageableWidth();
		pageHeight = format.getImageableHeight();
		// Full-page mode uses the whole paper size with no margin and skips the imageable-area
		// translation below; otherwise the bounds are the imageable area inset by PAGE_MARGIN.
		if (fullPage) {
			printUtils.setPageBounds(format.getWidth(), format.getHeight(), 0, 0);
		} else {
			printUtils.setPageBounds(pageWidth, pageHeight, PAGE_MARGIN, PAGE_MARGIN);
		}

		// get the graphics context
		g2 = (Graphics2D)g;
		g2.setColor(Color.black);
		frc = g2.getFontRenderContext();
		// Fonts are derived from the printer graphics on every page, so they match the printer's
		// default font size rather than a fixed one.
		plainFont = g2.getFont();
		italicFont = new Font(plainFont.getName(), Font.ITALIC, plainFont.getSize());
		headingFont = new Font(plainFont.getName(), Font.BOLD, plainFont.getSize());
		monoFont = new Font("Courier", plainFont.getStyle(), plainFont.getSize());

		// translate the graphics to reflect available printing area
		if (!fullPage) {
			// Moves the origin to the imageable area so later drawing can start at 0,0.
			g2.translate(format.getImageableX(), format.getImageableY());
		}

		// Lines queued for the previous page are dropped before new text is added.
		printUtils.clearText();
		if (item == null) {
			// print a cover page
			printPage();
		} else {
			// Page entries set by configure() always hold a String name and an Integer mode here.
			printGraphPage(
				(String)item[0],
				((Integer)item[1]).intValue(),
				flag,
				showGraphTitle,
				showGraphDoc,
				drawGraph,
				showHandledEvent,
				showRelevant,
				showParameters,
				showExceptions,
				scaleToFit,
				bordered,
				clipped,
				fullPage);
		}

		return Printable.PAGE_EXISTS;
	}

	/** Print the name of the Plan.
	 */
	public void printPlanLabel () {
		String label = resources.getStringProperty("page.plan.label");
		printUtils.addSingleLine(frc,label + " " + host.plan.name,headingFont);
	}

	/** Print the Plan handled_event.
	 */
	public void printHandledEvent () {
		String label = resources.getStringProperty("page.handledEvent.label");
		// Assumes handled_event is present; only its name may be null, in which case the label
		// prints with no contents.
		BAPI_FileRef handledEvent = (BAPI_FileRef)host.plan.handled_event;
		String contents = "";
		if (handledEvent.name != null) {
			contents = handledEvent.name + " " + handledEvent.refName;
		}
		printUtils.addSingleLine(frc, label + " " + contents, headingFont);
	}

	/**
	 * Prints the relevant and context headings even when both fields are empty, so the headings
	 * always appear.
	 */
	public void printRelevantAndContext () {
		String label = resources.getStringProperty("page.relevant.label");
		printUtils.addSingleLine(frc, label, headingFont);
		if (host.plan.relevantDocumentation != null) {
			printUtils.addMultipleLine(
				frc,
				host.plan.relevantDocumentation,
				italicFont,
				DOC_INDENT);
		}
		if (host.plan.relevant != null
				&& !host.plan.relevant.val.equals("")) {
			printUtils.addMultipleLine(
				frc,
				host.plan.relevant.val,
				monoFont);
		}
		printUtils.addBlankLine(frc, plainFont);
		label = resources.getStringProperty("page.context.label");
		printUtils.addSingleLine(frc, label, headingFont);
		if (host.plan.contextDocumentation != null) {
			printUtils.addMultipleLine(
				frc,
				host.plan.contextDocumentation,
				italicFont,
				DOC_INDENT);
		}
		if (host.plan.context != null
				&& !host.plan.context.val.equals("")) {
			printUtils.addMultipleLine(
				frc,
				host.plan.context.val,
				monoFont);
		}
	}

	/** Print the cover page describing the Plan: its label, documentation,
	 * handled event, role, relevant and context fields and plan variables.
	 */
	public void printPage () {
		printPlanLabel();
		printUtils.addBlankLine(frc, plainFont);
		if (host.plan.doc != null && !host.plan.doc.val.equals("")) {
			printUtils.addMultipleLine(
				frc,
				host.plan.doc.val,
				italicFont,
				DOC_INDENT);
			printUtils.addBlankLine(frc, plainFont);
		}
		printHandledEvent();
		printUtils.addBlankLine(frc, plainFont);
		// Only team plans have an applicable role. The label depends on refType, and a role with
		// no name prints the "any" wording.
		if (host.plan instanceof BAPI_TeamPlan) {
			String label;
			String contents;
			BAPI_FileRef role = (BAPI_FileRef)((BAPI_TeamPlan)host.plan).applicable_role;
			if (role.refType != null && role.refType.equals("applicable for")) {
				label = resources.getStringProperty("page.applicableFor.label");
			} else {
				label = resources.getStringProperty("page.applicableFrom.label");
			}
			if (role.name != null) {
				contents = role.name + " " + role.refName;
			} else {
				contents = resources.getStringProperty("page.applicableForAny.label");
			}
			printUtils.addSingleLine(frc, label + " " + contents, headingFont);
			printUtils.addBlankLine(frc, plainFont);
		}

		printRelevantAndContext();
		printUtils.addBlankLine(frc, plainFont);
		String label = resources.getStringProperty("page.planVariables.label");
		printUtils.addSingleLine(frc,label,headingFont);
		// Each row is {type, name, initial value, documentation}; the documentation is printed
		// above its declaration.
		String [][] var = host.planWindow.getPlanVariableRows();
		if (var != null) {
			for (int n = 0; n < var.length; n++) {
				String type = var[n][0];
				String name = var[n][1];
				String type_name = type + " " + name;
				String value = var[n][2];
				if (value != null && !value.equals("")) {
					type_name = type_name + " = " + value;
				}
				String doc = var[n][3];
				if (doc != null && !doc.equals("")) {
					printUtils.addMultipleLine( frc, doc, italicFont, DOC_INDENT );
				}
				printUtils.addMultipleLine( frc, type_name, monoFont );
			}
		}
		printUtils.addBlankLine(frc, plainFont);
		printUtils.printAllLines(g2);
	}

	/** Print a page describing the Graph in the Plan.
	 *
	 * @param graphName the name of the graph to print.
	 * @param mode whether the text, the graph image or both are printed.
	 */
	public void printGraphPage(
		String graphName,
		int mode,
		boolean flag,
		boolean showGraphTitle,
		boolean showGraphDoc,
		boolean drawGraph,
		boolean showHandledEvent,
		boolean showRelevant,
		boolean showParameters,
		boolean showExceptions,
		boolean scaleToFit,
		boolean bordered,
		boolean clipped,
		boolean fullPage)
	{
		if (showGraphTitle) {
			// First print some information about the graph section.
			String label = resources.getStringProperty("page.graph.label");
			String text = MessageFormat.format(
				resources.getStringProperty("page.graph.text"),
				new String [] {graphName, host.plan.name});
			printUtils.addSingleLine(frc,label + " " + text, headingFont);
			printUtils.addBlankLine(frc, plainFont);
		}

		// Print documentation for the Graph.
		BAPI_PlanGraph graph = host.findGraph(graphName);
		if (mode == MODE_TEXT || mode == MODE_BOTH) {
			// Text sections are added only for text or combined pages; graph-only pages skip
			// straight to the image.
			if (showGraphDoc && graph.doc != null && !graph.doc.equals("")) {
				printUtils.addMultipleLine(frc, graph.doc, italicFont, DOC_INDENT);
				printUtils.addBlankLine(frc, plainFont);
			}
			if (showHandledEvent) {
				printHandledEvent();
				printUtils.addBlankLine(frc, plainFont);
			}
			if (showRelevant) {
				printRelevantAndContext();
				printUtils.addBlankLine(frc, plainFont);
			}
			if (showParameters) {
				if (graph.hasParameters) {
					// Print a list of the parameters.
					String label = resources.getStringProperty("page.parameters.label");
					printUtils.addSingleLine(frc, label, headingFont);
					String [][] v = host.parameterRows(graph);
					if (v != null) {
						for (int n = 0; n < v.length; n++) {
							String type = v[n][0];
							String name = v[n][1];
							String type_name = type + " " + name;
							String doc = v[n][3];
							if (doc != null && !doc.equals("")) {
								printUtils.addMultipleLine(frc, doc, italicFont, DOC_INDENT);
							}
							printUtils.addMultipleLine(frc, type_name, monoFont);
						}
					}
					printUtils.addBlankLine(frc, plainFont);
				}
				// Variables are listed whether or not the graph has parameters, but only when
				// there is at least one row.
				String [][] v = host.variableRows(graph);
				if (v != null && v.length > 0) {
					// Print a list of available types and variables.
					String label = resources.getStringProperty("page.variables.label");
					printUtils.addSingleLine(frc, label, headingFont);
					for (int n = 0; n < v.length; n++) {
						String type = v[n][0];
						String name = v[n][1];
						String type_name = type + " " + name;
						String expr = v[n][2];
						if (expr != null && !expr.equals("")) {
							type_name = type_name + " = " + expr;
						}
						String doc = v[n][3];
						if (doc != null && !doc.equals("")) {
							printUtils.addMultipleLine(frc, doc, italicFont, DOC_INDENT);
						}
						printUtils.addMultipleLine( frc, type_name, monoFont );
					}
					printUtils.addBlankLine(frc, plainFont);
				}
			}
			if (showExceptions &&
					graph.exceptions != null &&
					!graph.exceptions.equals("")) {
				// Print the exceptions of the graph.
				String label = resources.getStringProperty("page.exceptions.label");
				printUtils.addSingleLine(frc, label, headingFont);
				printUtils.addMultipleLine(frc, graph.exceptions, monoFont);
				printUtils.addBlankLine(frc, plainFont);
			}
		}
		// printAllLines returns the vertical position after the text, and the graph image starts
		// there.
		double top = printUtils.printAllLines(g2);

		// Draw the image for the graph
		if (!this.fullPage) {
			// The text was laid out inside PAGE_MARGIN, so the margin is removed to get back to
			// page coordinates.
			top = top - PAGE_MARGIN;
		}
		if (drawGraph && (mode == MODE_GRAPH || mode == MODE_BOTH)) {
			// The image gets extra top spacing only when every text section is turned off.
			printGraph(graph,top,flag,
				!(showGraphTitle|showGraphDoc|showHandledEvent
				  |showRelevant|showParameters|showExceptions),
				scaleToFit,
				bordered,
				clipped,
				fullPage);
		}
	}

	/** Put a graph on the current Graphics context, translated vertically
	 * by top.
	 * @param top the vertical starting position
	 */
	public void printGraph(
		BAPI_PlanGraph graph,
		double top,
		boolean flag,
		boolean spaced,
		boolean scaleToFit,
		boolean bordered,
		boolean clipped,
		boolean fullPage)
	{
		WorkSpace ws = PlanGraphController.createBlankWorkSpace();
		ws.getComponent().setSize(new Dimension(100,100));
		// The host's current state is saved, replaced by flag while the graph is drawn, and
		// restored afterwards. An exception during drawing would leave flag in place.
		boolean t = host.descriptiveMode;
		host.descriptiveMode = flag;
		PlanGraphController.populateWorkSpace(
			ws,
			graph,
			host,
			(PlanGraphController)host.controllers.get(graph.name));
		if (spaced) top += GRAPH_OFFSET;
		// No horizontal offset is used in full-page mode, to match the zero margin.
		int xOffset = fullPage ? 0 : GRAPH_OFFSET;
		printUtils.printWorkSpace(
			g2,
			ws,
			top,
			xOffset,
			scaleToFit,
			bordered,
			clipped);
		host.descriptiveMode = t;
	}

	public String [] graphNames () {
		if (host != null) {
			// The array is sized from getSize(), so it relies on elements() returning exactly that
			// many graphs.
			String [] list = new String [host.plan.graphs.getSize()];
			Enumeration e = host.plan.graphs.elements();
			int n = 0;
			while (e.hasMoreElements()) {
				list[n++] = ((BAPI_PlanGraph)e.nextElement()).name;
			}
			// Collator sorting orders names by the default locale rather than by raw character
			// codes.
			Arrays.sort(list, Collator.getInstance());
			return list;
		}
		// Returns null when there is no host window, rather than an empty array.
		return null;
	}
}
