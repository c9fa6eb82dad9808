/*
 * Checks the canonical strings of each AssetLocator kind and that container paths must stay
 * relative.
 */
package cn.norlator.core.student;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class AssetLocatorTest {
    @Test
    void canonicalFormsEscapeSeparatorsAndPercentFirst() {
        // A null paragraph leaves an empty value, and box numbers print as decimals, for example 1
        // becomes "1.0".
        assertEquals("document:page=3;paragraph=;box=1.0,2.0,30.0,4.5",
                new AssetLocator.Document(3, null, new AssetLocator.Box(1, 2, 30, 4.5)).canonical());
        // A null box gives an empty "box=" value.
        assertEquals("slide:number=7;box=", new AssetLocator.Slide(7, null).canonical());
        assertEquals("media:start=1000;end=5000;frame=2000",
                new AssetLocator.MediaRange(1000, 5000, 2000L).canonical());
        // Percent is escaped before the separators, so "50%" becomes "50%25" and the added "%3B"
        // is not escaped again.
        assertEquals("sheet:name=Q1%3BQ2%3Dplan;range=50%25%3BA1",
                new AssetLocator.Sheet("Q1;Q2=plan", "50%;A1").canonical());
        // Non-ASCII text and "/" inside the path are kept as they are.
        assertEquals("container:section=附件;path=week1/slides.pdf",
                new AssetLocator.ContainerEntry("附件", "week1/slides.pdf").canonical());
    }

    @Test
    void containerPathsMustStayRelative() {
        // A path climbing out with ".." is refused, and so is an absolute path starting with "/".
        assertThrows(IllegalArgumentException.class, () -> new AssetLocator.ContainerEntry("附件", "../secret.pdf"));
        assertThrows(IllegalArgumentException.class, () -> new AssetLocator.ContainerEntry("附件", "/etc/passwd"));
    }
}
