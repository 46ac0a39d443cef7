/*
 * Publishes a sketch sheet as a web page that embeds an applet. publish() creates a target folder
 * and a resources subfolder, and can copy the template's sibling files and the applet jar and
 * render a PNG screenshot. It then fills ${KEY} placeholders in the HTML template and finally
 * saves the workbook as an archive in the resources folder. The constructor builds the command
 * trees an editor works on: a tree of base commands, and editable menu and toolbar roots bound to
 * a nested config layered over the custom or base config. The project folder, name, template file
 * and jar file must be set before publish(), which reads each of them.
 */
package applet;

import resource.ResourceFactory;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

import javax.imageio.ImageIO;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Element;

import rus.sketchpad.control.impl.controllers.LoadController;
import rus.sketchpad.global.GlobalResources;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.gui.UiSettings;
import rus.sketchpad.gui.dialogs.dndtree.CommandNode;
import rus.sketchpad.gui.dialogs.dndtree.NodeInfo;
import rus.sketchpad.helpers.DocumentSource;
import rus.sketchpad.helpers.ErrorUtils;
import rus.sketchpad.helpers.NullSafeUtils;
import rus.sketchpad.helpers.PointObjects;
import rus.sketchpad.helpers.macro.MacroGroup;
import rus.sketchpad.helpers.macro.MacroLibrary;
import rus.sketchpad.helpers.macro.MacroRegistry;
import rus.sketchpad.view.CanvasRenderer;
import rus.sketchpad.view.SketchCanvas;

public class AppletExporter {
    private static final Log log = LogFactory.getLog(AppletExporter.class);
    /**
     * Keys of the ${KEY} placeholders that fillTemplate replaces in the HTML template; publish()
     * also adds a USER.LANGUAGE entry.
     */
    public static final String TEMPLATE_APPLET_PATH = "APPLET_JAR_PATH";
    public static final String TEMPLATE_APPLET_DIR = "APPLET_JAR_DIR";
    public static final String TEMPLATE_APPLET_NAME = "APPLET_JAR_NAME";
    public static final String TEMPLATE_CONSTRUCTION = "CONSTRUCTION_PATH";
    public static final String TEMPLATE_SCREENSHOT = "SCREENSHOT_PATH";

    /**
     * Root labels for the available and selected command trees, looked up from resources once when
     * the class is initialized.
     */
    public static final String ALL_COMMANDS_NODE = GlobalResources.getString("gui.dialogs.exportasapplet.avaliable-commands");
    public static final String SELECTED_COMMANDS_NODE = GlobalResources.getString("gui.dialogs.exportasapplet.selected-commands");

    /**
     * Loaded from the base and extending document sources; the custom and nested configs reach its
     * elements and labels through their parent chain.
     */
    private CommandConfig baseConfig;
    private final CommandConfig customConfig;
    /**
     * Starts from an empty commands element whose parent is the custom config, so it holds only
     * the separator label itself and resolves every other id and label through the custom and then
     * the base config.
     */
    private final CommandConfig nestedConfig;

    /**
     * Root of all available commands; it holds only the base main menu node as a child.
     */
    private final CommandNode baseCommandsNode;
    private final CommandNode baseMenuNode;
    private final CommandNode baseToolbarsNode;
    /**
     * Root of selected commands; it holds only the editable toolbars node as a child.
     */
    private final CommandNode commandsNode;
    private final CommandNode menuNode;
    private final CommandNode toolbarsNode;
    /**
     * Default trees derived by CommandNode.createDefault from the editable nodes while the
     * constructor runs.
     */
    private final CommandNode defaultMenuNode;
    private final CommandNode defaultToolbarsNode;
    private File projectFolder;
    private String projectName;
    /**
     * Package-private because TemplateFileFilter reads it to recognize the template while sibling
     * files are copied.
     */
    File templateFile;
    private File jarFile;
    private boolean copyJar;
    private boolean copyNeighbors;
    private boolean createScreenshot;
    /**
     * The parent of the registry's local macro group, renamed in the constructor to the
     * macros-in-applet label.
     */
    private MacroGroup exportMacros;
    private MacroGroup avaliableMacros;

    /**
     * When customConfig is null, the custom config, menu and toolbars all fall back to the base
     * ones. Renaming exportMacros changes the name and description of the registry's own group
     * object.
     */
    public AppletExporter(DocumentSource baseDocumentSource, DocumentSource customCommandConfig, Element customConfig, final MacroRegistry macroRegistry){
        baseConfig = new CommandConfig(baseDocumentSource, customCommandConfig);
        baseCommandsNode = CommandNode.createRoot(new NodeInfo(ALL_COMMANDS_NODE, false, "root"));
        baseMenuNode = baseConfig.getMenuNode();
        baseToolbarsNode = baseConfig.getToolbarsNode();

        baseCommandsNode.addChild(baseMenuNode);

        final CommandNode menuNode, toolbarsNode;
        if (customConfig != null){
            this.customConfig = new CommandConfig(customConfig, baseConfig);
            menuNode = this.customConfig.getMenuNode();
            toolbarsNode = this.customConfig.getToolbarsNode();
        } else {
            this.customConfig = baseConfig;
            menuNode = baseMenuNode;
            toolbarsNode = baseToolbarsNode;
        }

        nestedConfig = new CommandConfig(new Element("commands"), this.customConfig);

        // The editable roots are created from clones of the chosen trees' root infos and bound to
        // nestedConfig rather than to the source configs.
        this.menuNode = CommandNode.create((NodeInfo) menuNode.getInfo().clone(), nestedConfig);
        this.toolbarsNode = CommandNode.create(((NodeInfo) toolbarsNode.getInfo().clone()), nestedConfig);

        commandsNode = CommandNode.createRoot(new NodeInfo(SELECTED_COMMANDS_NODE, false, "root"));
        commandsNode.addChild(this.toolbarsNode);

        defaultToolbarsNode = CommandNode.createDefault(this.toolbarsNode);
        defaultMenuNode = CommandNode.createDefault(this.menuNode);

        exportMacros = ((MacroGroup) macroRegistry.getLocalGroup().getParent());
        exportMacros.setName(GlobalResources.getString("gui.dialogs.exportasapplet.macros-in-applet"));
        exportMacros.setDescription(GlobalResources.getString("gui.dialogs.exportasapplet.macros-in-applet"));
        avaliableMacros = MacroLibrary.buildAvailableMacros(macroRegistry);
    }

    public CommandConfig getBaseConfig() {
        return baseConfig;
    }

    public CommandConfig getNestedConfig() {
        return nestedConfig;
    }

    public CommandNode getBaseCommandsNode() {
        return baseCommandsNode;
    }
    public CommandNode getBaseMenuNode(){
        return baseMenuNode;
    }
    public CommandNode getBaseToolbarsNode(){
        return baseToolbarsNode;
    }

    public CommandNode getCommandsNode() {
        return commandsNode;
    }

    public CommandNode getMenuNode() {
        return menuNode;
    }

    public CommandNode getToolbarsNode() {
        return toolbarsNode;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public File getProjectFolder() {
        return projectFolder;
    }

    public File getTemplateFile() {
        return templateFile;
    }

    public File getJarFile() {
        return jarFile;
    }

    public CommandNode getDefaultMenuNode() {
        return defaultMenuNode;
    }

    public CommandNode getDefaultToolbarsNode() {
        return defaultToolbarsNode;
    }

    public boolean isCopyJar() {
        return copyJar;
    }

    public boolean isCopyNeighbors() {
        return copyNeighbors;
    }

    public void setCopyNeighbors(boolean copyNeighbors) {
        this.copyNeighbors = copyNeighbors;
    }

    public boolean isCreateScreenshot() {
        return createScreenshot;
    }

    public void setCreateScreenshot(boolean createScreenshot) {
        this.createScreenshot = createScreenshot;
    }

    public void setProjectFolder(File projectFolder) {
        this.projectFolder = projectFolder;
    }

    public void setTemplateFile(File templateFile) {
        this.templateFile = templateFile;
    }

    public void setJarFile(File jarFile) {
        this.jarFile = jarFile;
    }

    public void setCopyJar(boolean copyJar) {
        this.copyJar = copyJar;
    }

    public MacroGroup getAvaliableMacros() {
        return avaliableMacros;
    }

    /**
     * Worked example: projectFolder /out and projectName demo give the target folder /out/demo,
     * the page /out/demo/demo.html, the resources folder /out/demo/demo.files, and the prefix
     * ./demo.files/ for every relative path put into the template. Failures are logged and
     * rethrown with localized messages; files written by earlier steps are left in place.
     */
    public void publish(SketchCanvas canvas, ISheet sheet) throws Exception {
        Map<String, String> valueMap = new HashMap<String, String>(8);

        valueMap.put("USER.LANGUAGE", UiSettings.getDefault().getLanguage());
        File targetFolder = new File(projectFolder, projectName);
        // An existing folder is reused, so files already in it with the same names are written
        // over by the later steps.
        if (!targetFolder.exists() && !targetFolder.mkdirs()) {
            throw new IOException(GlobalResources.getFormattedString("error.publish.cant-create-folder", targetFolder.getAbsolutePath()));
        }
        File templateTarget = new File(targetFolder, projectName + '.' + "html");
        File resourcesFolder = new File(targetFolder, projectName + ".files");
        String resourcePrefix = "./" + projectName + ".files" + '/';
        if (!resourcesFolder.exists() && !resourcesFolder.mkdirs()) {
            throw new IOException(GlobalResources.getFormattedString("error.publish.cant-create-folder", resourcesFolder.getAbsolutePath()));
        }

        // Only the archive handle is created here; the workbook is written into it at the very
        // end, after the page has been filled.
        PointObjects constructionSource = ResourceFactory.fileArchive(new File(resourcesFolder, projectName + "." + LoadController.EXTENSION_ZIPPED));

        if (copyNeighbors) {
            try {
                // Copies everything next to the template into the target folder, recursively,
                // leaving out the template file itself, since the filled page is written under the
                // project name instead.
                final File parentFile = templateFile.getParentFile();
                copyFolder(parentFile, targetFolder, new TemplateFileFilter(this), true);
            } catch (Exception e) {
                log.error("Error in copy neighbours", e);
                throw new IOException(GlobalResources.getFormattedString("error.copy-to-folder", templateTarget.getParentFile(), targetFolder.getAbsolutePath(), ErrorUtils.describe(e)));
            }
        }

        // With copyJar the page points at a copy under a fixed name in the resources folder, e.g.
        // ./demo.files/mathkit-applet.jar; otherwise it points at the original jar's path, name
        // and parent folder as given.
        if (isCopyJar()) {
            valueMap.put(TEMPLATE_APPLET_DIR, resourcePrefix);
            valueMap.put(TEMPLATE_APPLET_NAME, "mathkit-applet.jar");
            final File appletInstance = new File(resourcesFolder, "mathkit-applet.jar");
            try {
                NullSafeUtils.createIfMissing(appletInstance);
                // The nested finally blocks close the output stream even when opening the input
                // jar fails.
                FileOutputStream fos = new FileOutputStream(appletInstance);
                try {
                    FileInputStream fis = new FileInputStream(jarFile);
                    try {
                        NullSafeUtils.copyStream(fis, fos);
                    } finally {
                        fis.close();
                    }
                } finally {
                    fos.close();
                }
            } catch (IOException e) {
                log.error("Error in output", e);
                throw new IOException(GlobalResources.getFormattedString("error.publish.cant-copy-applet", jarFile.getAbsolutePath(), appletInstance.getAbsolutePath()));
            }
            valueMap.put(TEMPLATE_APPLET_PATH, resourcePrefix + "mathkit-applet.jar");
        } else {
            valueMap.put(TEMPLATE_APPLET_PATH, jarFile.getPath());
            valueMap.put(TEMPLATE_APPLET_NAME, jarFile.getName());
            // getParent() is null for a bare file name, and fillTemplate then leaves
            // ${APPLET_JAR_DIR} unreplaced.
            valueMap.put(TEMPLATE_APPLET_DIR, jarFile.getParent());
        }

        // When createScreenshot is off no SCREENSHOT_PATH entry is added, so that placeholder
        // stays as written in the page.
        if (createScreenshot) {
            final BufferedImage thumbnail = CanvasRenderer.renderImage(canvas, sheet, 10);
            String screenshotPath = resourcePrefix + "screenshot.png";
            // The path starts with ./, so resolving it against the target folder lands in the
            // resources folder, e.g. /out/demo/./demo.files/screenshot.png, while the same
            // relative string goes into the template.
            File screenshotFile = new File(targetFolder, screenshotPath);
            try {
                ImageIO.write(thumbnail, "png", screenshotFile);
            } catch (IOException e) {
                log.error("Error in output image", e);
                throw new IOException(GlobalResources.getFormattedString("error.writing-file", screenshotFile.getAbsolutePath(), ErrorUtils.describe(e)));
            }
            valueMap.put(TEMPLATE_SCREENSHOT, screenshotPath);
        }
        valueMap.put(TEMPLATE_CONSTRUCTION, resourcePrefix + projectName + "." + LoadController.EXTENSION_ZIPPED);
        // The template is read as UTF-8; any failure while filling, including fillTemplate's own
        // error, is reported as an unreadable template.
        final FileInputStream fis = new FileInputStream(templateFile);
        try {
            fillTemplate(templateTarget, new InputStreamReader(fis, "UTF-8"), valueMap);
        } catch (Exception e) {
            log.error("Error in output", e);
            throw new IOException(GlobalResources.getFormattedString("error.publish.cant-read-template", templateFile.getAbsolutePath()));
        } finally {
            fis.close();
        }
        // Saved last, into the archive whose relative path was put under CONSTRUCTION_PATH.
        final IWorkbook workbook = sheet.getWorkbook();
        saveWorkbook(workbook, constructionSource);
    }

    /**
     * Reads the whole template into memory and replaces each placeholder one map entry at a time,
     * e.g. ${APPLET_JAR_NAME} becomes mathkit-applet.jar. Placeholders with no map entry or a null
     * value are left as written. The result overwrites target in UTF-8; any failure is logged and
     * rethrown as an exception that carries only the localized wrong-template message.
     */
    private static void fillTemplate(File target, Reader template, Map<String, String> valueMap) throws Exception {
        try {
            String htmlSource = NullSafeUtils.readAll(template);
            for (Map.Entry<String, String> stringStringEntry : valueMap.entrySet()) {
                final String param = stringStringEntry.getKey();
                final String value = stringStringEntry.getValue();
                // values are paths and must be inserted literally (backslashes, '$')
                if (value != null) {
                    // The escaped $, { and } make the braces of ${KEY} match as text around the
                    // key.
                    htmlSource = htmlSource.replaceAll("\\$\\{" + param + "\\}", Matcher.quoteReplacement(value));
                }
            }
            final FileOutputStream fos = new FileOutputStream(target);
            try {
                final Writer writer = new OutputStreamWriter(fos, "UTF-8");
                try {
                    writer.write(htmlSource);
                } finally {
                    writer.close();
                }
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            log.error("Error htmlSource output", e);
            throw new Exception(GlobalResources.getString("error.publish.wrong-template"));
        }
    }

    /**
     * Saves the whole workbook, not only the exported sheet, through the application's global
     * factory; errors are rethrown with the archive and a description of the cause.
     */
    private void saveWorkbook(IWorkbook workbook, PointObjects constructionSource) throws Exception {
        try {
            workbook.saveAs(constructionSource, workbook.getApplication().getGlobalFactory());
        } catch (Exception e) {
            log.error("Error in output", e);
            throw new Exception(GlobalResources.getFormattedString("error.saving-file", constructionSource, ErrorUtils.describe(e)));
        }
    }


    /**
     * Creates destFolder when missing and applies the same filter at every depth. Subfolders are
     * copied only when recursive is true, and entries that are neither files nor folders are
     * skipped. The assertions run only when the JVM has assertions enabled.
     */
    private static void copyFolder(File srcFolder, File destFolder, FileFilter filter, boolean recursive)
            throws IOException {
        assert srcFolder.exists() : "srcFolder must exists!!!";
        if (!destFolder.exists()) {
            destFolder.mkdirs();
        }
        assert srcFolder.isDirectory() : "srcFolder must be directory!!!";
        assert destFolder.isDirectory() : "destFolder must be directory!!!";

        // the filter selects the files to leave out
        File[] listFiles = srcFolder.listFiles(new InvertedFileFilter(filter));
        for (File src : listFiles) {
            final File dest = new File(destFolder, src.getName());
            if (src.isDirectory() && recursive) {
                copyFolder(src, dest, filter, recursive);
            }
            if (src.isFile()) {
                NullSafeUtils.copyFile(src, dest);
            }
        }
    }

    public MacroGroup getExportMacros() {
        return exportMacros;
    }
}
