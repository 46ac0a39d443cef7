/*
 * Reads the applet's settings from a class path XML resource, copies them into a temporary file,
 * changes one setting there and rereads the file to check that the change was kept. The desktop
 * test runs the real preferences storage on the in-memory preferences, writing with a registry
 * that holds every factory and rereading through a fresh storage as after a restart. A handler on
 * the ConstructionDefaults logger collects warnings, so a setting that fails to load and only logs
 * still fails the test. That storage is emptied before and after the desktop test.
 */
package rus.sketchpad.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.filefilter.ClassPathResource2;
import app.filefilter.FileResource;
import angle.AngleFactory;
import app.label.LabelFactory;
import app.model.objects.ModelLoader;
import app.polygon.PolygonType;
import circle.CircleComponent;
import frame.FrameFactory;
import geom.transformation.TransformationFactory;
import glue.PointFactory;
import locus.LocusFactory;
import rus.sketchpad.model.impl.decorative.components.ButtonFactory;
import rus.sketchpad.model.impl.decorative.components.TextComponentType;
import rus.sketchpad.model.impl.decorative.components.functions.ScalarFunctionType;
import rus.sketchpad.model.impl.decorative.stroke.StrokeFactory;
import rus.sketchpad.model.impl.geom.cag.AreaComponent;
import rus.sketchpad.global.CanvasObjectFactoryRegistry;
import rus.sketchpad.global.ResourceManager;
import rus.sketchpad.model.impl.geom.lines.LineType2;
import rus.sketchpad.storage.impl.PreferencesStorage;
import rus.sketchpad.storage.impl.RAMStorage;
import rus.sketchpad.storage.impl.StreamXmlStorage;
import rus.sketchpad.view.styles.PointStyle;
import sheet.SheetStorageFactory;
import vector.VectorFactory;

class SettingsStorageTest {

    /**
     * JUnit creates a new temporary folder for each test and deletes it afterwards.
     */
    @TempDir
    File folder;

    @Test
    void appletSettingsAreReadAndChangedSettingsPersist() throws Exception {
        StreamXmlStorage applet = new StreamXmlStorage(new ClassPathResource2("/resources/applet-settings.xml"));
        SettingsStorage appletSettings = new SettingsStorage(applet, new SheetStorageFactory());
        // The bundled applet settings hold 4 for the selection spot and an alpha of 200 for the
        // hidden colour.
        assertEquals(4, appletSettings.getLoadNode().getChild("construction-defaults").getChild("selection-spot").getInt());
        assertEquals(200, new ApplicationSettings(appletSettings).getHiddenColor().getAlpha());

        FileResource file = new FileResource(new File(folder, "settings.xml"));
        // The whole loaded applet tree is copied into the file, so the storages opened on that
        // file start from the applet values.
        new StreamXmlStorage(file).writeTo(applet.loadRoot());
        ApplicationSettings settings = new ApplicationSettings(new SettingsStorage(new StreamXmlStorage(file), new SheetStorageFactory()));
        settings.setHiddenColor(Color.BLUE);
        // commit writes the changed colour to the file; the rereading storage below would not see
        // it otherwise.
        settings.commit();

        ApplicationSettings reread = new ApplicationSettings(new SettingsStorage(new StreamXmlStorage(file), new SheetStorageFactory()));
        assertEquals(Color.BLUE, reread.getHiddenColor());
        // An untouched setting survives the rewrite, so the highlight colour still reads the
        // applet's pink.
        assertEquals(Color.PINK, reread.getHighlightColor());
    }

    @Test
    void desktopSettingsStartWithTheBuiltInTemplatesAndKeepChangesOverARestart() throws Exception {
        ResourceManager.init("resources/message_resources", "resources/icon_resources");
        // the desktop's settings storage, on the tests' preferences in memory, empty before and after
        assertTrue(Preferences.userRoot() instanceof MemoryPreferences, "the tests' preferences are not in memory");
        PreferencesStorage preferences = new PreferencesStorage();
        // Writing an empty RAM storage over the preferences clears anything stored earlier, so the
        // defaults start from the built-in templates.
        preferences.writeTo(new RAMStorage());
        // every kind of template is written, so every factory of the program is needed
        CanvasObjectFactoryRegistry registry = new CanvasObjectFactoryRegistry(Arrays.asList(new SheetStorageFactory(), new ModelLoader()),
                Arrays.asList(new PointFactory(), new LineType2(), new CircleComponent(), new VectorFactory(), new AngleFactory(),
                        new PolygonType(), new AreaComponent(), new LabelFactory(), new StrokeFactory(), new LocusFactory(),
                        new TransformationFactory(), new TextComponentType(), new ButtonFactory(), new ScalarFunctionType(),
                        new FrameFactory()));
        List<String> errors = new ArrayList<String>();
        Logger log = Logger.getLogger(ConstructionDefaults.class.getName());
        Handler handler = new Handler() {
            // Only records at WARNING or above are kept, and the list must be empty when the test
            // ends.
            public void publish(LogRecord record) { if (record.getLevel().intValue() >= Level.WARNING.intValue()) errors.add(record.getMessage()); }
            public void flush() { }
            public void close() { }
        };
        log.addHandler(handler);
        try {
            // Nothing has been saved yet, so the selection spot comes from the built-in template
            // as 4.
            ConstructionDefaults defaults = new ConstructionDefaults(new SettingsStorage(preferences, registry));
            assertEquals(4, defaults.getSelectionSpot());
            ((PointStyle) defaults.getPointTemplate().getStyle()).setSize(9);
            defaults.setSelectionSpot(6);
            defaults.commit();

            // A new PreferencesStorage reads the same static in-memory roots, so it sees what the
            // first storage committed.
            ConstructionDefaults restarted = new ConstructionDefaults(new SettingsStorage(new PreferencesStorage(), registry));
            assertEquals(9, ((PointStyle) restarted.getPointTemplate().getStyle()).getSize());
            assertEquals(6, restarted.getSelectionSpot());
            assertEquals(List.of(), errors);
        } finally {
            // The handler is removed and the preferences cleared in finally, so a failed assertion
            // does not leave them set for other tests.
            log.removeHandler(handler);
            preferences.writeTo(new RAMStorage());
        }
    }
}
