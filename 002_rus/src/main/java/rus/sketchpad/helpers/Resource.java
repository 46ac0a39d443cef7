package rus.sketchpad.helpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;

/**
 * Базовый интерфейс для мест хранения ресурсов.
 * Даёт доступ к ресурсу через потоки, читатели/писатели и URL.
 */
public interface Resource {

    /**
     * Identifies the resource; each accessor below gives a separate way of reaching the same
     * content.
     */
    String getName();

    InputStream getInputStream();

    OutputStream getOutputStream();

    Reader getReader();

    Writer getWriter();

    URL toURL();

    /** @return true, если хранимый ресурс существует */
    boolean exists();

}
