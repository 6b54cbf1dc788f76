/*
 * Paints soft shadows with translucent gradients derived from one base color: radial gradients for
 * rounded corners and a vertical linear gradient for straight edges. setBaseColor turns the base
 * into inner, middle and outer colors at alpha 68, 20 and 0, which both draw methods load into
 * gradient arrays. Those position and color arrays are static, so every instance shares them and
 * each call refills them before building its shader. Both draw methods enlarge or shift the RectF
 * they are given.
 */
package shadow;

import androidx.core.graphics.ColorUtils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

public class ShadowDrawer {
  /**
   * Slots 0 and 3 stay fixed at 0 and 1, and drawArcShadow rewrites slots 1 and 2 on each call.
   */
  private static final float[] radialPositions = new float[4];
  private static final int[] radialColors = new int[4];
  private static final float[] linearPositions = new float[3];
  private static final int[] linearColors = new int[3];
  private final Paint radialPaint;
  private final Paint linearPaint;
  private final Path arcPath = new Path();
  private Paint clearPaint = new Paint();
  private final Paint shadowPaint = new Paint();
  private int innerColor;
  private int outerColor;
  private int middleColor;

  public ShadowDrawer() {
    this(Color.BLACK);
  }

  public void drawArcShadow(
      Canvas canvas, Matrix m, RectF r, int elevation, float angleDeg, float sweepAngleDeg) {
    // A negative sweep marks an indented corner: the color order is reversed and the wedge clip
    // and rectangle growth are skipped.
    final boolean isIndented = sweepAngleDeg < 0;
    final Path p = arcPath;
    if (isIndented) {
      radialColors[0] = 0;
      radialColors[1] = outerColor;
      radialColors[2] = middleColor;
      radialColors[3] = innerColor;
    } else {
      // Draw arc to the inside of r
      p.rewind();
      p.moveTo(r.centerX(), r.centerY());
      p.arcTo(r, angleDeg, sweepAngleDeg);
      p.close();
      // The wedge path is built from the original r before r is grown by elevation on every side,
      // so it marks the area the shadow must not cover. This also changes the caller's rectangle.
      r.inset(-elevation, -elevation);

      radialColors[0] = 0;
      radialColors[1] = innerColor;
      radialColors[2] = middleColor;
      radialColors[3] = outerColor;
    }
    final float r_perim1 = r.width() / 2f;
    // A zero-width rectangle returns early, which also keeps the division below from dividing by
    // zero.
    if (r_perim1 <= 0) {
      return;
    }
    final float r_perim2 = r_perim1 - elevation;
    // Adjust radialPositions to include proper intermediate values
    float x = r_perim2 / r_perim1;
    // x marks where the shadow band starts and y sits halfway between x and the edge: r_perim1 20
    // and elevation 4 give x = 16 / 20 = 0.8 and y = 0.9.
    float y = (1 - x) / 2 + x;
    radialPositions[1] = x;
    radialPositions[2] = y;

    RadialGradient shader =
        new RadialGradient(
            r.centerX(),
            r.centerY(),
            r_perim1,
            radialColors,
            radialPositions,
            Shader.TileMode.CLAMP);

    radialPaint.setShader(shader);

    canvas.save();
    canvas.concat(m);
    // Scales y by height/width so the circular gradient, whose radius is half the width, follows
    // r's aspect ratio; for a square r the factor is 1.
    canvas.scale(1, r.height() / r.width());

    if (!isIndented) {
      // DIFFERENCE removes the inner wedge, so the radial paint shows only in the ring between the
      // original and grown rectangles.
      canvas.clipPath(p, Region.Op.DIFFERENCE);
      canvas.drawPath(p, clearPaint);
    }
    canvas.drawArc(r, angleDeg, sweepAngleDeg, true, radialPaint);
    canvas.restore();
  }

  public void drawLinearShadow(Canvas canvas, Matrix m, RectF r, int elevation) {
    // Net effect: bottom stays put and top moves up by elevation, e.g. top 10 and bottom 20 with
    // elevation 4 become top 6 and bottom 20.
    r.bottom += elevation;
    r.offset(0, -elevation);
    linearColors[0] = outerColor;
    linearColors[1] = middleColor;
    linearColors[2] = innerColor;
    // The gradient runs from the fully transparent outer color at the top, through the middle
    // color at 0.5, to the inner color at the bottom.
    Shader lg =
        new LinearGradient(
            r.left, r.top, r.left, r.bottom, linearColors, linearPositions, Shader.TileMode.CLAMP);
    linearPaint.setShader(lg);
    canvas.save();
    canvas.concat(m);
    canvas.drawRect(r, linearPaint);
    canvas.restore();
  }

  public ShadowDrawer(int color) {
    // setBaseColor only touches the color fields and shadowPaint, so calling it before the
    // gradient paints exist is fine.
    setBaseColor(color);
    clearPaint.setColor(Color.TRANSPARENT);
    radialPaint = new Paint(Paint.DITHER_FLAG);
    radialPaint.setStyle(Paint.Style.FILL);
    // The copy takes the dither flag and fill style from radialPaint, so both gradient paints
    // start out configured alike.
    linearPaint = new Paint(radialPaint);
  }

  public Paint getShadowPaint() {
    return shadowPaint;
  }

  public void setBaseColor(int base) {
    this.innerColor = ColorUtils.setAlphaComponent(base, 68);
    this.middleColor = ColorUtils.setAlphaComponent(base, 20);
    this.outerColor = ColorUtils.setAlphaComponent(base, 0);
    // shadowPaint gets the strongest alpha, inner color for solid shadow areas next to the
    // gradient edges.
    this.shadowPaint.setColor(innerColor);
  }

  static {
    radialPositions[0] = 0;
    radialPositions[1] = 0;
    radialPositions[2] = .5f;
    radialPositions[3] = 1f;

    linearPositions[0] = 0;
    linearPositions[1] = .5f;
    linearPositions[2] = 1f;
  }
}
