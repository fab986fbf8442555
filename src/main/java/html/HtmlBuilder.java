package html;

import app.account.ContainerElement;
import app.account.HtmlElement;
import app.account.HtmlLeafElement;
import app.account.TypedHtmlElement;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.QRCodeWriter;

import matrix.BitMatrix;

/**
 * Base of the web server: builds the page's buttons and links, encodes the address as a QR code,
 * and leaves starting and stopping to the server.
 */
public abstract class HtmlBuilder {
    /** A button element showing the text. */
    public static ContainerElement button(String text) {
        return new ContainerElement("button").addChildren(new HtmlLeafElement(text));
    }

    /** An a element holding the children. */
    public static TypedHtmlElement link(HtmlElement... children) {
        TypedHtmlElement anchor = new TypedHtmlElement(0);
        anchor.addChildren(children);
        return anchor;
    }

    /** The QR code of the text as a 512 by 512 matrix, one bit a pixel. */
    public static BitMatrix encodeQrCode(String text) throws WriterException {
        // QRCodeWriter adds a quiet-zone margin and may return a bigger matrix when the code needs
        // more than 512 modules. Empty text throws IllegalArgumentException.
        return new BitMatrix(new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 512, 512));
    }

    public abstract void start2();

    public abstract void stop();
}
