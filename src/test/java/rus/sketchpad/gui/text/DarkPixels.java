package rus.sketchpad.gui.text;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.function.Consumer;

/** Counts the dark pixels that a painter leaves on a white image. Shared by the text tests. */
public final class DarkPixels {
    private DarkPixels() {
    }

    public static int count(int width, int height, Consumer<Graphics2D> painter) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.BLACK);
        painter.accept(g);
        g.dispose();
        int dark = 0;
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                if ((image.getRGB(x, y) & 0xff) < 128)
                    dark++;
        return dark;
    }
}
