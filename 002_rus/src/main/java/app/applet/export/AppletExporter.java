/*
 * Prepares the command trees that an applet-export dialog edits, and writes a sheet out as a web
 * page folder. The constructor stacks three CommandTreeConfig layers: the merged command files as
 * the base, an optional project layer over it, and an empty nested layer over that. From these it
 * builds the available trees and the selected menu and toolbar trees. Callers then set the project
 * folder and name, the template and jar files and the copy and screenshot flags before calling
 * publish. publish creates the folders, copies template neighbours, the jar and a screenshot as
 * asked, fills the HTML template and saves the workbook last.
 */
package app.applet.export;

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
import java.util.Set;
import java.util.regex.Matcher;

import javax.imageio.ImageIO;

import app.filefilter.ResourceFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Element;

import rus.sketchpad.control.impl.controllers.OpenController;
import rus.sketchpad.global.ISheet;
import rus.sketchpad.global.IWorkbook;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.gui.LocaleManager;
import rus.sketchpad.gui.dialogs.dndtree.CommandInfo;
import rus.sketchpad.gui.dialogs.dndtree.CommandNode;
import rus.sketchpad.helpers.DocumentSource;
import rus.sketchpad.helpers.ExceptionHelper;
import rus.sketchpad.helpers.ObjectUtils;
import rus.sketchpad.helpers.Resource;
import rus.sketchpad.helpers.macro.MacroGroup;
import rus.sketchpad.helpers.macro.MacroLibrary;
import rus.sketchpad.helpers.macro.MacroLibrary2;
import rus.sketchpad.view.InteractiveCanvasView;
import rus.sketchpad.view.SketchpadViews;

public class AppletExporter {

    private static final Log log = LogFactory.getLog(AppletExporter.class);


    /**
     * Placeholder names that the HTML template refers to as ${NAME}; publish fills a value for
     * each one that applies to the chosen options.
     */
    public static final String TEMPLATE_APPLET_PATH = "APPLET_JAR_PATH";
    public static final String TEMPLATE_APPLET_DIR = "APPLET_JAR_DIR";
    public static final String TEMPLATE_APPLET_NAME = "APPLET_JAR_NAME";
    public static final String TEMPLATE_CONSTRUCTION = "CONSTRUCTION_PATH";
    public static final String TEMPLATE_SCREENSHOT = "SCREENSHOT_PATH";
      /**
       * Localized labels for the two tree roots, looked up once when the class is loaded.
       */
      public static final String ALL_COMMANDS_NODE =
        ResourceManager.getString("gui.dialogs.exportasapplet.avaliable-commands");
    public static final String SELECTED_COMMANDS_NODE =
        ResourceManager.getString("gui.dialogs.exportasapplet.selected-commands");

    private CommandTreeConfig baseConfig;
    private final CommandTreeConfig projectConfig;
    /**
     * Built on an empty commands element with projectConfig as its parent, so every id the
     * selected trees look up falls through to the project layer and then to the base layer.
     */
    private final CommandTreeConfig commandsConfig;
    private final CommandNode baseCommandsNode;
    private final CommandNode baseMenuNode;
    private final CommandNode baseToolbarsNode;
    private final CommandNode commandsNode;
    private final CommandNode menuNode;
    private final CommandNode toolbarsNode;
    /**
     * Copies of the selected menu and toolbars taken at the end of construction, before any caller
     * can change those trees.
     */
    private final CommandNode defaultMenuNode;
    private final CommandNode defaultToolbarsNode;

    private File projectFolder;
    private String projectName;

    /**
     * Package-private so that TemplateFileFilter can read it when deciding which file to leave out
     * of the neighbour copy.
     */
    File templateFile;
    private File jarFile;
    private boolean copyJar;
    private boolean copyNeighbors;
    private boolean createScreenshot;
    private MacroGroup exportMacros;
    private MacroGroup availableMacros;

    public AppletExporter(
        Resource builtInCommandsFile,
        Resource commandsFile,
        Element projectElement,
        MacroLibrary2 macroLibrary) {

        this.baseConfig = new CommandTreeConfig(builtInCommandsFile, commandsFile);

        this.baseCommandsNode = CommandNode.wrap(
            new CommandInfo(ALL_COMMANDS_NODE, false, "root"));
        this.baseMenuNode = baseConfig.getMenuNode();
        this.baseToolbarsNode = baseConfig.getToolbarsNode();
        // Only the menu tree is attached under the available-commands root; the base toolbars tree
        // is reached through getBaseToolbarsNode.
        baseCommandsNode.addChild(baseMenuNode);

        final CommandNode menuSource;
        final CommandNode toolbarsSource;
        // Without a project element the project layer is the base layer itself, so the selected
        // trees start from the base menu and toolbars.
        if (projectElement != null) {
            this.projectConfig = new CommandTreeConfig(projectElement, baseConfig);
            menuSource = projectConfig.getMenuNode();
            toolbarsSource = projectConfig.getToolbarsNode();
        } else {
            this.projectConfig = baseConfig;
            menuSource = baseMenuNode;
            toolbarsSource = baseToolbarsNode;
        }

        this.commandsConfig = new CommandTreeConfig(new Element("commands"), projectConfig);
        // The root infos are cloned, and the new nodes are created against commandsConfig rather
        // than the project layer.
        this.menuNode = CommandNode.create((CommandInfo)menuSource.getInfo().clone(), commandsConfig);
        this.toolbarsNode = CommandNode.create((CommandInfo)toolbarsSource.getInfo().clone(), commandsConfig);

        commandsNode = CommandNode.wrap(
            new CommandInfo(SELECTED_COMMANDS_NODE, false, "root"));
        // Only the toolbars tree is attached under the selected-commands root; the selected menu
        // is reached through getMenuNode.
        commandsNode.addChild(toolbarsNode);

        this.defaultToolbarsNode = CommandNode.copy(toolbarsNode);
        this.defaultMenuNode = CommandNode.copy(menuNode);

        // The applet's macro group starts as a copy of the library's local group and gets one
        // localized string as both name and description.
        exportMacros = (MacroGroup) macroLibrary.getLocalGroup().copy();
        exportMacros.setName(ResourceManager.getString("gui.dialogs.exportasapplet.macros-in-applet"));
        exportMacros.setDescription(ResourceManager.getString("gui.dialogs.exportasapplet.macros-in-applet"));

        availableMacros = MacroLibrary.buildAvailableMacros(macroLibrary);
    }

    public CommandTreeConfig getBaseConfig() {
        return baseConfig;
    }

    public CommandTreeConfig getNestedConfig() {
        return commandsConfig;
    }

    public CommandNode getBaseCommandsNode() {
        return baseCommandsNode;
    }

    public CommandNode getBaseMenuNode() {
        return baseMenuNode;
    }

    public CommandNode getBaseToolbarsNode() {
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
        return availableMacros;
    }

    /**
     * Needs projectFolder, projectName, templateFile and jarFile set beforehand; jarFile is read
     * in both jar branches. Each failing step throws an IOException with a localized message, and
     * files written by earlier steps remain on disk.
     */
    public void publish(InteractiveCanvasView view, ISheet sheet) throws Exception {
        final Map map = new HashMap(8);

        map.put("USER.LANGUAGE",
                LocaleManager.getDefault().getLanguage());

        // With folder /out and name demo, this gives /out/demo, the page /out/demo/demo.html and
        // the assets folder /out/demo/demo.files.
        File indexFolder = new File(projectFolder, projectName);
        if (!indexFolder.exists() && !indexFolder.mkdirs()) {
            throw new IOException(ResourceManager.format(
                "error.publish.cant-create-folder", indexFolder.getAbsolutePath()));
        }

        File indexFile = new File(indexFolder, projectName + "." + "html");

        File projectSubFolder = new File(indexFolder, projectName + ".files");
        // Paths put into the template are relative to the page, here ./demo.files/, so the folder
        // can be moved as a whole.
        String relProjectPath = "./" + projectName + ".files" + '/';

        if (!projectSubFolder.exists() && !projectSubFolder.mkdirs()) {
            throw new IOException(ResourceManager.format(
                "error.publish.cant-create-folder", projectSubFolder.getAbsolutePath()));
        }

        DocumentSource docSource = ResourceFactory.filePackage(new File(projectSubFolder, projectName +
                "." + OpenController.EXTENSION_ZIPPED));

        try {
            // Copies everything beside the template into the page folder, recursively, except the
            // template itself, which the inverted TemplateFileFilter leaves out.
            if (copyNeighbors) {
                copyFolder(templateFile.getParentFile(), indexFolder, new TemplateFileFilter(this), true);
            }
        } catch (Exception e) {
            log.error("Error in copy neighbours", e);
            throw new IOException(ResourceManager.format("error.copy-to-folder", templateFile.getParentFile(), indexFolder.getAbsolutePath(),
                    ExceptionHelper.describe(e)));
        }

        // A copied jar always gets the fixed name mathkit-applet.jar in the assets folder,
        // whatever jarFile is called.
        if (isCopyJar()) {
            map.put(TEMPLATE_APPLET_DIR, relProjectPath);
            map.put(TEMPLATE_APPLET_NAME, "mathkit-applet.jar");

            File appletJarFile = new File(projectSubFolder, "mathkit-applet.jar");

            try {
                ObjectUtils.prepareFile(appletJarFile);

                // The nested try/finally blocks close both streams even when the copy fails; the
                // input is opened only after the output file has been created.
                final FileOutputStream output = new FileOutputStream(appletJarFile);
                try {
                    final FileInputStream input = new FileInputStream(jarFile);
                    try {
                        ObjectUtils.copyStream(input, output);
                    } finally {
                        input.close();
                    }
                } finally {
                    output.close();
                }
            } catch (IOException e) {
                log.error("Error in output", e);
                throw new IOException(ResourceManager.format("error.publish.cant-copy-applet",
                        jarFile.getAbsolutePath(), appletJarFile.getAbsolutePath()));
            }

            map.put(TEMPLATE_APPLET_PATH, relProjectPath + "mathkit-applet.jar");
        } else {
            // Without a copy the page points at the jar where it lies. For a bare name such as
            // x.jar, getParent is null, and fillTemplate then writes an empty string for
            // APPLET_JAR_DIR.
            map.put(TEMPLATE_APPLET_PATH, jarFile.getPath());
            map.put(TEMPLATE_APPLET_NAME, jarFile.getName());
            map.put(TEMPLATE_APPLET_DIR, jarFile.getParent());
        }

        if (createScreenshot) {
            BufferedImage image = SketchpadViews.renderSheetScaled(view, sheet, 10);

            // s is ./demo.files/screenshot.png; the file resolves under indexFolder into the
            // assets folder, and the same relative path goes into the template.
            String s = relProjectPath + "screenshot.png";
            File file = new File(indexFolder, s);

            try {
                ImageIO.write(image, "png", file);
            } catch (IOException e) {
                log.error("Error in output image", e);
                throw new IOException(ResourceManager.format("error.writing-file", file.getAbsolutePath(),
                        ExceptionHelper.describe(e)));
            }
            map.put(TEMPLATE_SCREENSHOT, s);
        }

        // The page refers to the zipped workbook before it is written; saveWorkbook creates it at
        // the end of this method.
        map.put(TEMPLATE_CONSTRUCTION, relProjectPath + projectName +
                "." + OpenController.EXTENSION_ZIPPED);

        final FileInputStream htmlSource = new FileInputStream(templateFile);
        try {
            fillTemplate(indexFile, new InputStreamReader(htmlSource, "UTF-8"), map);
        } catch (Exception e) {
            log.error("Error in output", e);
            throw new IOException(ResourceManager.format("error.publish.cant-read-template",
                    templateFile.getAbsolutePath()));
        } finally {
            htmlSource.close();
        }

        IWorkbook wb = sheet.getWorkbook();
        // Saved last into the package file set up above, inside the assets folder.
        saveWorkbook(wb, docSource);
    }

    /**
     * Placeholders whose key is not in the map stay in the output unchanged, for example
     * ${SCREENSHOT_PATH} when no screenshot was made. quoteReplacement keeps $ and \ in values
     * literal.
     */
    private static void fillTemplate(File file, Reader htmlSource, Map map)
            throws Exception {
        try {
            String html = ObjectUtils.readFully(htmlSource);
            // replaces every ${KEY} placeholder with the literal value
            for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                final String key = (String) entry.getKey();
                final String value = (String) entry.getValue();
                html = html.replaceAll("\\$\\{" + key + "\\}",
                        value == null ? "" : Matcher.quoteReplacement(value));
            }
            final FileOutputStream htmlOutput = new FileOutputStream(file);
            try {
                // Closing the writer first flushes its buffered text before the underlying stream
                // is closed.
                final Writer htmlWriter = new OutputStreamWriter(htmlOutput, "UTF-8");
                try {
                    htmlWriter.write(html);
                } finally {
                    htmlWriter.close();
                }
            } finally {
                htmlOutput.close();
            }
        } catch (Exception e) {
            log.error("Error htmlSource output", e);
            throw new Exception(
                    ResourceManager.getString("error.publish.wrong-template"));
        }
    }

    private void saveWorkbook(IWorkbook wb,
                              DocumentSource documentSource) throws Exception {
        try {
            // The workbook writes itself through its application's global factory; any failure is
            // rethrown with the target and a description of the cause.
            wb.saveAs(documentSource, wb.getApplication().getGlobalFactory());
        } catch (Exception e) {
            log.error("Error in output", e);
            throw new Exception(ResourceManager.format("error.saving-file",
                    documentSource,
                    ExceptionHelper.describe(e)));
        }
    }

    /**
     * Copies the entries of srcFolder that fileFilter rejects; subfolders are copied only when
     * recursive is true, with the same filter applied at every depth.
     */
    private static void copyFolder(File srcFolder, File destFolder, FileFilter fileFilter,
                                   boolean recursive) throws IOException {

        // The asserts are checked only when assertions are enabled; the result of mkdirs is not
        // checked.
        assert srcFolder.exists() : "srcFolder must exists!!!";
        if (!destFolder.exists()) {
            destFolder.mkdirs();
        }

        assert srcFolder.isDirectory() : "srcFolder must be directory!!!";
        assert destFolder.isDirectory() : "destFolder must be directory!!!";

        final File[] files = srcFolder.listFiles(new InvertedFileFilter(fileFilter));
        for (int i = 0; i < files.length; i++) {
            File file = files[i];
            File newDest = new File(destFolder, file.getName());
            // A subfolder is skipped entirely when recursive is false, since it is not a file
            // either.
            if (file.isDirectory() && recursive) {
                copyFolder(file, newDest, fileFilter, recursive);
            }
            if (file.isFile()) {
                ObjectUtils.copyFile(file, newDest);
            }
        }
    }

    public MacroGroup getExportMacros() {
        return exportMacros;
    }
}
