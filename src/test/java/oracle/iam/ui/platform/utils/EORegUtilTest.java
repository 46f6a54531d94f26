/*
 * Runs EORegUtil's main in a child JVM and checks the table files it writes. run() merges standard
 * error into standard output and returns the exit code, a colon and the trimmed output, so one
 * string carries both. The mode argument decides the files: BOTH writes .sql and .xml, SQL writes
 * only .sql, a lower-case mode writes nothing, and three arguments only print usage with exit code
 * 255.
 */
package oracle.iam.ui.platform.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EORegUtilTest {

    @TempDir
    Path dir;

    /** Runs the command line as README gives it, in its own JVM: exit code, then its output. */
    private static String run(String... args) throws Exception {
        // Uses the java executable of the running JVM and, as class path, the directory or jar
        // that EORegUtil was loaded from.
        List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", Path.of(EORegUtil.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString(),
            EORegUtil.class.getName()));
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Output is read to the end before waitFor, so the child cannot block on a full pipe.
        String out = new String(p.getInputStream().readAllBytes());
        return p.waitFor() + ":" + out.trim();
    }

    @Test
    void commandLineWritesTheTableFilesFromItsArguments() throws Exception {
        assertTrue(run("BOTH", "MY_EO", dir.toString(), "2").startsWith("0:XML filename: "));
        List<String> sql = Files.readAllLines(dir.resolve("MY_EO.sql"));
        assertEquals(List.of("CREATE TABLE MY_EO", "(", "ID NUMBER", ", NUMBER_ATTR_1 NUMBER", ", NUMBER_ATTR_2 NUMBER"),
                     sql.subList(0, 5));
        assertEquals(List.of(", CHECKBOX_ATTR_2 VARCHAR2(1 BYTE)", ")"), sql.subList(12, 14));
        List<String> xml = Files.readAllLines(dir.resolve("MY_EO.xml"));
        // 14 lines of XML for 2 columns per type, starting with the Table element.
        assertEquals(14, xml.size());
        assertEquals("<Table Name=\"MY_EO\">", xml.get(0));
        assertEquals("\t\t<Column Name=\"VARCHAR_ATTR_1\" Indexed=\"false\" LogicalDatatype=\"Text\"/>", xml.get(4));

        Path sub = dir.resolve("sub");
        run("SQL", "T2", sub.toString(), "-1"); // -1 keeps 100 columns of each type
        // The first file's 14 lines fit four fixed lines plus 2 columns for each of five types;
        // the same count with 100 per type gives 4 + 500 = 504.
        assertEquals(504, Files.readAllLines(sub.resolve("T2.sql")).size());
        assertFalse(Files.exists(sub.resolve("T2.xml")));
        run("sql", "T4", sub.toString(), "1"); // the mode is case-sensitive: nothing is written
        assertFalse(Files.exists(sub.resolve("T4.sql")));

        // Only three arguments: nothing is written, usage is printed and the exit code is 255.
        assertEquals("255:Usage: EORegUtil SQL|XML|BOTH EOName destination nColsPerType", run("XML", "T3", dir.toString()));
    }
}
