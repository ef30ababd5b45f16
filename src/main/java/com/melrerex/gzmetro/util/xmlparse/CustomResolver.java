/*
 * SAX entity resolver that serves one fixed system ID from its own path and logs it. Every other
 * external entity gets an empty InputSource rather than a source built from its system ID.
 */
package com.melrerex.gzmetro.util.xmlparse;

import com.melrerex.gzmetro.util.MLog;

import java.io.IOException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class CustomResolver implements EntityResolver {
    @Override
    public InputSource resolveEntity(String publicID, String systemID)
            throws SAXException, IOException {

        // This is an exact string match, so any other spelling of the same path falls through to
        // the empty source.
        if (systemID.equals("/home/username/java/xxe/file")) {
            MLog.i("CustomResolver", "Resolving entity: " + publicID + " " + systemID);
            return new InputSource("/home/username/java/xxe/file");
        }

        return new InputSource();
    }
}
