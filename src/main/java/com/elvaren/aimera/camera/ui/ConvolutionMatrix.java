/*
 * Applies a 3x3 convolution kernel to a Bitmap. The kernel and its Factor and Offset live in a
 * ConvolutionMatrix, and computeConvolution3x3 returns a new bitmap without changing the source.
 */
package com.elvaren.aimera.camera.ui;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ConvolutionMatrix {
    /**
     * setAll, applyConfig and the filter always use 3, whatever size the constructor was given, so
     * a matrix smaller than 3 throws ArrayIndexOutOfBoundsException.
     */
    public static final int SIZE = 3;

    /**
     * The first index is the horizontal offset and the second the vertical one, matching how the
     * filter indexes pixels.
     */
    public double Matrix[][];
    /**
     * Each weighted sum is divided by this; for example all-ones weights with Factor 9 give the
     * average of the neighbourhood.
     */
    public double Factor = 1;
    /**
     * Added after the division, so with the default of 1 every channel comes out one step brighter
     * before clamping.
     */
    public double Offset = 1;

    public ConvolutionMatrix(int size) {
        Matrix = new double[size][size];
    }

    public void setAll(double value) {
        for (int x = 0; x < SIZE; ++x) {
            for (int y = 0; y < SIZE; ++y) {
                Matrix[x][y] = value;
            }
        }
    }

    /**
     * Copies only the top-left 3x3 values; config must be at least 3x3.
     */
    public void applyConfig(double[][] config) {
        for (int x = 0; x < SIZE; ++x) {
            for (int y = 0; y < SIZE; ++y) {
                Matrix[x][y] = config[x][y];
            }
        }
    }

    /**
     * Border pixels are never written and keep the new bitmap's initial value, and a source under
     * 3 pixels wide or high gives a bitmap with no pixels written.
     */
    public static Bitmap computeConvolution3x3(Bitmap src, ConvolutionMatrix matrix) {
        int width = src.getWidth();
        int height = src.getHeight();
        
        Bitmap result = Bitmap.createBitmap(width, height, src.getConfig());

        int A, R, G, B;
        int sumR, sumG, sumB;
        int[][] pixels = new int[SIZE][SIZE];

        // for each height pixel
        for (int y = 0; y < height - 2; ++y) {
            // for each width pixel
            for (int x = 0; x < width - 2; ++x) {
                // get pixel matrix
                for (int i = 0; i < SIZE; ++i) {
                    for (int j = 0; j < SIZE; ++j) {
                        // Reads the 3x3 block whose top-left corner is (x, y); its centre (x+1,
                        // y+1) is the pixel that gets written.
                        pixels[i][j] = src.getPixel(x + i, y + j);
                    }
                }
                // get alpha of center pixel
                A = Color.alpha(pixels[1][1]);

                // init color sum
                sumR = sumG = sumB = 0;

                // get sum of RGB on matrix
                for (int i = 0; i < SIZE; ++i) {
                    for (int j = 0; j < SIZE; ++j) {
                        // The compound assignment truncates each weighted sum back to int at every
                        // step.
                        sumR += (Color.red(pixels[i][j]) * matrix.Matrix[i][j]);
                        sumG += (Color.green(pixels[i][j]) * matrix.Matrix[i][j]);
                        sumB += (Color.blue(pixels[i][j]) * matrix.Matrix[i][j]);
                    }
                }

                // get final Red
                R = (int) (sumR / matrix.Factor + matrix.Offset);
                // Clamps to 0..255; for example sumR 2300, Factor 9 and Offset 1 give 256.56, cut
                // to 256 and then clamped to 255.
                if (R < 0) {
                    R = 0;
                } else if (R > 255) {
                    R = 255;
                }

                // get final Green
                G = (int) (sumG / matrix.Factor + matrix.Offset);
                if (G < 0) {
                    G = 0;
                } else if (G > 255) {
                    G = 255;
                }

                // get final Blue
                B = (int) (sumB / matrix.Factor + matrix.Offset);
                if (B < 0) {
                    B = 0;
                } else if (B > 255) {
                    B = 255;
                }

                // apply new pixel
                result.setPixel(x + 1, y + 1, Color.argb(A, R, G, B));
            }
        }

        // final image
        return result;
    }
}
