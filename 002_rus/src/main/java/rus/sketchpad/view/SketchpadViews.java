/*
 * Static helpers for command menus and sheet images. One group merges JDOM command documents,
 * either by appending the children of two roots or by overriding entries by id. Another builds a
 * CommandManager and installs the shared button renderer. The last draws a sheet or frame into a
 * BufferedImage. reloadCommands combines the id merge with createCommandGroup, and renderSheet and
 * renderSheetScaled both end in renderFrame.
 */
package rus.sketchpad.view;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

import org.jdom.Content;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.pietschy.command.LoadException;
import org.pietschy.command.ToolbarFactory;
import org.pietschy.command.CommandManager;
import org.pietschy.command.RenderManager;
import org.pietschy.command.GroupMemberFactory;

import frame.FrameFactory;
import xml.XmlTransformer;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.gui.LocaleManager;
import rus.sketchpad.gui.commands.CommandButtonStyler;
import rus.sketchpad.helpers.GeometryHelper;
import rus.sketchpad.helpers.Resource;
import rus.sketchpad.model.IFrame;
import rus.sketchpad.model.IFrameObject;
import rus.sketchpad.view.renderers.FrameRenderer;

/**
 * Task-specific utility methods
 */
public final class SketchpadViews {
    private SketchpadViews() { }

    /**
     * Both resources are parsed fully; the children of res1 come before those of res2 in the
     * result, whatever the parse order.
     */
    public static Document mergeCommandFiles(Resource res1, Resource res2) throws JDOMException, IOException {
        org.jdom.input.SAXBuilder loader = new org.jdom.input.SAXBuilder();
        Document doc2 = loader.build(res2.getReader());
        Document doc1 = loader.build(res1.getReader());
        return mergeCommands(doc1.getRootElement(), doc2.getRootElement());
    }

    public static Document mergeCommandFile(Resource res1, Element node1) throws JDOMException, IOException {
        org.jdom.input.SAXBuilder loader = new org.jdom.input.SAXBuilder();
        Document doc1 = loader.build(res1.getReader());
        return mergeCommands(doc1.getRootElement(), node1);
    }

    /**
     * Builds a new "commands" root with version "1.1.0" and copies the children of nodes1, then
     * those of nodes2. Entries sharing an id are all kept, unlike in reloadCommands. Clones are
     * added because a JDOM node can belong to only one parent, and adding an attached original
     * would throw.
     */
    public static Document mergeCommands(Element nodes1, Element nodes2) throws JDOMException, IOException {
        Document newDoc = new Document();
        Element root = new Element("commands");
        root.setAttribute("version", "1.1.0");
        Content[] c1 = (Content[])nodes1.getChildren().toArray(new Content[0]);
        Content[] c2 = (Content[])nodes2.getChildren().toArray(new Content[0]);
        for (Content c : c1) {
            root.addContent((Content) c.clone());
        }
        for (Content c : c2) {
            root.addContent((Content) c.clone());
        }
        newDoc.setRootElement(root);
        return newDoc;
    }

    /**
     * Builds a CommandManager configured with the given factories, tooltip flag and resource
     * bundle.
     */
    public static CommandManager createCommandGroup(ResourceBundle bundle,
                                              boolean isMenuTooltipsEnabled,
                                              ToolbarFactory toolbarFactory,
                                              org.pietschy.command.MenuFactory menuFactory,
                                              GroupMemberFactory groupMemberFactory)
    {
        // RenderManager holds one renderer for all managers, so a CommandButtonStyler is installed
        // only if one is not already there.
        if (!(RenderManager.getRenderer() instanceof CommandButtonStyler)) {
            RenderManager.setRenderer(new CommandButtonStyler(CommandManager.isMacOS()));
        }
        CommandManager group = new CommandManager();
        group.setToolbarFactory(toolbarFactory);
        group.setMenuFactory(menuFactory);
        group.setMenuTooltipsEnabled(isMenuTooltipsEnabled);
        group.setGroupMemberFactory(groupMemberFactory);
        group.setResourceBundle(bundle);
        return group;
    }

    /**
     * Returns a new manager loaded from doc1's children merged with doc2's, and leaves the given
     * group unchanged. Elements are keyed by their "id" attribute, so a doc2 element replaces the
     * doc1 element with the same id. Example: doc1 with ids a and b plus doc2 with ids b and c
     * gives a, doc2's b, and c. The resulting order follows HashMap iteration, not document order.
     * doc2 may be null.
     */
    public static CommandManager reloadCommands(Element doc1, Element doc2, CommandManager group)
            throws JDOMException, LoadException
    {
        // elements of the second document override those of the first with the same id
        Map map = new HashMap(50);
        for (Iterator iter = doc1.getChildren().iterator(); iter.hasNext(); ) {
            Content child = (Content) iter.next();
            if (child instanceof Element) {
                Element el = (Element) child;
                // An element without an id is keyed under null, so all id-less elements collapse
                // into the last one put.
                map.put(el.getAttributeValue("id"), el);
            }
        }
        if (doc2 != null) {
            for (Iterator iter = doc2.getChildren().iterator(); iter.hasNext(); ) {
                Content child = (Content) iter.next();
                if (child instanceof Element) {
                    Element el = (Element) child;
                    map.put(el.getAttributeValue("id"), el);
                }
            }
        }
        // The merged root takes doc1's root name.
        Element el = new Element(doc1.getName());
        for (Iterator iter = map.values().iterator(); iter.hasNext(); ) {
            Element c = (Element) iter.next();
            el.addContent(((Element) c.clone()).detach());
        }

        // The new manager copies the bundle, tooltip flag and factories from the old group.
        CommandManager reloadedGroup = createCommandGroup(group.getResourceBundle(),
                                                     group.isMenuTooltipsEnabled(),
                                                     group.getToolbarFactory(),
                                                     group.getMenuFactory(),
                                                     group.getGroupMemberFactory());
        XmlTransformer transformer = new XmlTransformer();
        Document doc = transformer.transform(new Document(el));
        // The merged document passes through XmlTransformer before it is loaded with the default
        // locale.
        reloadedGroup.load(doc, LocaleManager.getDefault());
        return reloadedGroup;
    }

    public static BufferedImage renderSheet(InteractiveCanvasView view, ISheet sheet) {
        // Renders with BufferedImage.TYPE_INT_RGB.
        return renderSheetScaled(view, sheet, BufferedImage.TYPE_INT_RGB);
    }


    public static BufferedImage renderSheetScaled(InteractiveCanvasView view, ISheet sheet, int type) {
        return renderFrame(view, sheet.getRootFrame(), type);
    }

    /**
     * Draws the frame, then the view, into a new image sized to the viewport. The frame must be an
     * IFrameObject whose factory is a FrameFactory returning a FrameRenderer, or the casts throw
     * ClassCastException.
     */
    public static BufferedImage renderFrame(InteractiveCanvasView view, IFrame frame, int type) {
        ISpace space = frame.getSpace();
        ISheet sheet = frame.getSheet();
        // The viewport covers both the space frame and the sheet's canvas bounds, in screen units.
        // The canvas bounds are in the sheet's root space, the frame in its own space.
        Rectangle2D viewport = GeometryHelper.union(space.toScreen(space.getFrame()),
                sheet.getRootSpace().toScreen(sheet.getLogicalCanvasBounds()));
        // The width and height are truncated, so 640.7 becomes 640; a width or height of 0 makes
        // the BufferedImage constructor throw IllegalArgumentException.
        int w = (int)viewport.getWidth();
        int h = (int)viewport.getHeight();
        BufferedImage img = new BufferedImage(w, h, type);
        Graphics2D g2d = img.createGraphics();
        try {
            IFrameObject object = (IFrameObject)frame;
            FrameFactory factory = (FrameFactory)object.getFactory();
            ((FrameRenderer) factory.getRenderer(object)).renderFrame(sheet, object, g2d,
                    new ObjectViewState(viewport,
                            sheet.getWorkbook().getApplication().getApplicationSettings(),
                            sheet.getSettings()), view);
            // The view is painted after the frame renderer, so it draws on top of the frame.
            paintTo(view, g2d);
        } finally {
            // The graphics context is released even when rendering throws.
            g2d.dispose();
        }
        return img;
    }

	/**
	 * Paints the view's content onto the given graphics through the view's paint method.
	 */
	public static void paintTo(InteractiveCanvasView view, Graphics2D img) {
        view.paint(img);
	}

}
