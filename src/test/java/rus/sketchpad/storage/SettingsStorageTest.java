package rus.sketchpad.storage;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.filefilter.ClassPathResource2;
import app.filefilter.FileResource;
import rus.sketchpad.storage.impl.StreamXmlStorage;
import sheet.SheetStorageFactory;

class SettingsStorageTest {

    @TempDir
    File folder;

    @Test
    void appletSettingsAreReadAndChangedSettingsPersist() throws Exception {
        StreamXmlStorage applet = new StreamXmlStorage(new ClassPathResource2("/resources/applet-settings.xml"));
        SettingsStorage appletSettings = new SettingsStorage(applet, new SheetStorageFactory());
        assertEquals(4, appletSettings.getLoadNode().getChild("construction-defaults").getChild("selection-spot").getInt());
        assertEquals(200, new ApplicationSettings(appletSettings).getHiddenColor().getAlpha());

        FileResource file = new FileResource(new File(folder, "settings.xml"));
        new StreamXmlStorage(file).writeTo(applet.loadRoot());
        ApplicationSettings settings = new ApplicationSettings(new SettingsStorage(new StreamXmlStorage(file), new SheetStorageFactory()));
        settings.setHiddenColor(Color.BLUE);
        settings.commit();

        ApplicationSettings reread = new ApplicationSettings(new SettingsStorage(new StreamXmlStorage(file), new SheetStorageFactory()));
        assertEquals(Color.BLUE, reread.getHiddenColor());
        assertEquals(Color.PINK, reread.getHighlightColor());
    }
}
