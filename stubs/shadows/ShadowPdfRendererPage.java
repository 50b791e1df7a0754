// Stand-in for PdfRenderer.Page's native rendering (a renderer Robolectric lacks): a Robolectric shadow that hands the work to PDFBox.
package shadows;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * A page of ShadowPdfRenderer: the size of its crop box; PDFBox draws it into the bitmap at the
 * bitmap's size.
 */
@Implements(PdfRenderer.Page.class)
public class ShadowPdfRendererPage {
    private PDDocument document;
    private int index;
    private int width;
    private int height;

    @Implementation
    protected void __constructor__(PdfRenderer renderer, int index) {
        ShadowPdfRenderer shadow = Shadow.extract(renderer);
        PDRectangle box = shadow.document.getPage(index).getCropBox();
        this.document = shadow.document;
        this.index = index;
        this.width = Math.round(box.getWidth());
        this.height = Math.round(box.getHeight());
    }

    @Implementation
    protected int getIndex() {
        return index;
    }

    @Implementation
    protected int getWidth() {
        return width;
    }

    @Implementation
    protected int getHeight() {
        return height;
    }

    @Implementation
    protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) throws IOException {
        // Clip, transform and render mode are ignored, while PdfRenderer applies them and rejects
        // a mode other than display or print.
        BufferedImage image = new PDFRenderer(document).renderImage(index, (float) destination.getWidth() / width);
        int w = Math.min(image.getWidth(), destination.getWidth());
        int h = Math.min(image.getHeight(), destination.getHeight());
        destination.setPixels(image.getRGB(0, 0, w, h, null, 0, w), 0, w, 0, 0, w, h);
    }

    /**
     * Closing does nothing, so later calls still work, while PdfRenderer throws
     * IllegalStateException for a closed page.
     */
    @Implementation
    protected void close() {}
}
