/*
 * Tests ConvolutionMatrix.computeConvolution3x3 by convolving small ARGB bitmaps and reading
 * single pixels back. Each test makes a fresh matrix of ConvolutionMatrix.SIZE, sets its weights,
 * Factor and Offset, and convolves. The expected values show each colour channel as the weighted
 * sum over the 3x3 neighbourhood, divided by Factor, plus Offset, clamped to 0..255. The alpha is
 * taken from the centre pixel.
 */
package com.elvaren.aimera.camera.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 3x3 convolution of a 4x3 grey bitmap with one coloured, half transparent pixel at (1, 1). */
@RunWith(RobolectricTestRunner.class)
public class ConvolutionMatrixTest {
	/**
	 * The only pixel that is not opaque, so an output alpha of 128 shows the centre's own alpha
	 * was kept.
	 */
	private static final int CENTRE = Color.argb(128, 200, 0, 50);

	private static Bitmap source() {
		Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(100, 100, 100));
		bitmap.setPixel(1, 1, CENTRE);
		return bitmap;
	}

	@Test
	public void blurAveragesTheNeighbourhoodWithTheCentresAlphaAndLeavesTheBorderTransparent() {
		ConvolutionMatrix matrix = new ConvolutionMatrix(ConvolutionMatrix.SIZE);
		matrix.setAll(1);
		matrix.Factor = 9;
		matrix.Offset = 10;
		Bitmap result = ConvolutionMatrix.computeConvolution3x3(source(), matrix);

		// (8 * 100 + 200) / 9 + 10, (800 + 0) / 9 + 10, (800 + 50) / 9 + 10
		assertEquals(Color.argb(128, 121, 98, 104), result.getPixel(1, 1));
		// (2, 1) also has (1, 1) in its neighbourhood, hence the same colour, but its own grey
		// pixel is opaque, hence alpha 255.
		assertEquals(Color.argb(255, 121, 98, 104), result.getPixel(2, 1));
		// Pixels without a full 3x3 neighbourhood, the top and bottom rows and the outer columns,
		// are expected as 0, transparent black.
		for (int x = 0; x < 4; x++) {
			assertEquals(0, result.getPixel(x, 0));
			assertEquals(0, result.getPixel(x, 2));
		}
		assertEquals(0, result.getPixel(0, 1));
		assertEquals(0, result.getPixel(3, 1));
	}

	@Test
	public void sharpenClampsEachChannelToZeroAnd255() {
		ConvolutionMatrix matrix = new ConvolutionMatrix(ConvolutionMatrix.SIZE);
		// These weights sum to 1 and Factor is left as created; the expected values are the plain
		// sums clamped, 1000 to 255 and -800 to 0.
		matrix.applyConfig(new double[][] { { -1, -1, -1 }, { -1, 9, -1 }, { -1, -1, -1 } });
		matrix.Offset = 0;
		Bitmap result = ConvolutionMatrix.computeConvolution3x3(source(), matrix);
		// 9 * 200 - 800 = 1000, 0 - 800, 450 - 800
		assertEquals(Color.argb(128, 255, 0, 0), result.getPixel(1, 1));
		// 900 - 900, 900 - 700, 900 - 750
		assertEquals(Color.argb(255, 0, 200, 150), result.getPixel(2, 1));
	}

	@Test
	public void firstKernelIndexIsTheColumn() {
		// A new ARGB_8888 bitmap is all zero, so apart from the three set pixels every neighbour
		// adds nothing. The weight at Matrix[2][1] yields red from (2, 1); reading the index as
		// row, column would give blue from (1, 2).
		Bitmap source = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
		source.setPixel(1, 1, Color.BLACK);
		source.setPixel(2, 1, Color.RED);
		source.setPixel(1, 2, Color.BLUE);
		ConvolutionMatrix matrix = new ConvolutionMatrix(ConvolutionMatrix.SIZE);
		matrix.Matrix[2][1] = 1;
		matrix.Offset = 0;
		assertEquals(Color.RED, ConvolutionMatrix.computeConvolution3x3(source, matrix).getPixel(1, 1));
	}
}
