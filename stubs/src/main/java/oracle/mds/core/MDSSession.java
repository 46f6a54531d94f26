// Stand-in for the metadata store session: serves XML documents by absolute path from the
// classpath folder "mds" (stubs resources). The system property "mds.doc.<path>" names another
// document for a path: a classpath document path such as /db/oim-config-11g.xml, or a file.
package oracle.mds.core;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.mds.naming.ReferenceException;

public class MDSSession {

    public MetadataObject getMetadataObject(String path) throws MetadataNotFoundException, ReferenceException {
        return getMetadataObject(MOReference.create(path));
    }

    public MetadataObject getMetadataObject(MOReference ref) throws MetadataNotFoundException {
        String path = System.getProperty("mds.doc." + ref.getAbsoluteName(), ref.getAbsoluteName());
        try (InputStream in = new File(path).isFile() ? Files.newInputStream(new File(path).toPath())
                : MDSSession.class.getResourceAsStream("/mds" + path)) {
            if (in == null) {
                throw new MetadataNotFoundException("No document " + path);
            }
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            return new MetadataObject(factory.newDocumentBuilder().parse(in));
        } catch (MetadataNotFoundException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("Could not read document " + path, e);
        }
    }
}
