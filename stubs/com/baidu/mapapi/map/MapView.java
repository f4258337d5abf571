// Stand-in for the Baidu map SDK's MapView. The real one hosts a native map renderer (Arm libraries only); this
// one is a plain View that owns one BaiduMap and paints a plain background with its polylines, visible markers,
// my-location dot and info window, projected (web mercator) from the camera's target and zoom, and hands a
// tap to the map's click listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Map<Integer, Drawable> icons = new HashMap<>();

    public MapView(Context context, AttributeSet attrs) { super(context, attrs); }

    public BaiduMap getMap() { return map; }

    /**
     * Does nothing in this stub, while the real MapView shows or hides its zoom buttons.
     */
    public void showZoomControls(boolean show) {}

    /**
     * These lifecycle calls do nothing here, while the real MapView needs them forwarded from the
     * activity to resume, pause and release its map.
     */
    public void onResume() {}
    public void onPause() {}
    public void onDestroy() {}

    static double mercatorY(double lat) {
        double r = Math.toRadians(Math.max(-85, Math.min(85, lat)));
        return Math.log(Math.tan(Math.PI / 4 + r / 2));
    }

    /** Screen position of a point under the current camera. */
    private float[] toScreen(LatLng p) {
        MapStatus s = map.getMapStatus();
        double world = 256 * Math.pow(2, s.zoom);
        float x = (float) (getWidth() / 2.0 + (p.longitude - s.target.longitude) / 360.0 * world);
        float y = (float) (getHeight() / 2.0 - (mercatorY(p.latitude) - mercatorY(s.target.latitude)) / (2 * Math.PI) * world);
        return new float[] {x, y};
    }

    /** Map point under a screen position: the inverse of toScreen. */
    private LatLng fromScreen(float x, float y) {
        MapStatus s = map.getMapStatus();
        double world = 256 * Math.pow(2, s.zoom);
        double my = mercatorY(s.target.latitude) - (y - getHeight() / 2.0) / world * (2 * Math.PI);
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(my))), s.target.longitude + (x - getWidth() / 2.0) / world * 360.0);
    }

    /** A tap (down, then up) hands its point on the map to the map's click listener. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every up event counts as a tap here, even one that ends a drag, and no gesture pans or
        // zooms the camera, unlike the real MapView.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) map.performMapClick(fromScreen(event.getX(), event.getY()));
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only a flat colour for each map type is painted here, where the real MapView renders map
        // tiles with its native renderer.
        canvas.drawColor(map.getMapType() == BaiduMap.MAP_TYPE_SATELLITE ? Color.rgb(70, 84, 66) : Color.rgb(242, 239, 233));
        List<Overlay> overlays = map.getOverlays();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (Overlay o : overlays) {
            if (!(o instanceof Polyline) || !o.visible) continue;
            Polyline line = (Polyline) o;
            paint.setColor(line.color);
            paint.setStrokeWidth(line.width);
            for (int i = 1; i < line.points.size(); i++) {
                float[] a = toScreen(line.points.get(i - 1)), b = toScreen(line.points.get(i));
                canvas.drawLine(a[0], a[1], b[0], b[1], paint);
            }
        }
        paint.setStyle(Paint.Style.FILL);
        for (Overlay o : overlays) {
            if (!(o instanceof Marker) || !o.visible) continue;
            Marker m = (Marker) o;
            float[] p = toScreen(m.position);
            Drawable d = m.icon == null ? null : icon(m.icon.getResourceId());
            if (d == null) {
                paint.setColor(Color.RED);
                canvas.drawCircle(p[0], p[1], 8, paint);
                continue;
            }
            int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 24, h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 24;
            int left = Math.round(p[0] - w * m.anchorX), top = Math.round(p[1] - h * m.anchorY);
            d.setBounds(left, top, left + w, top + h);
            d.draw(canvas);
        }
        MyLocationData me = map.getMyLocationData();
        if (map.isMyLocationEnabled() && me != null) {
            float[] p = toScreen(new LatLng(me.latitude, me.longitude));
            paint.setColor(Color.argb(60, 30, 120, 255));
            canvas.drawCircle(p[0], p[1], 24, paint);
            paint.setColor(Color.rgb(30, 120, 255));
            canvas.drawCircle(p[0], p[1], 9, paint);
        }
        InfoWindow iw = map.getInfoWindow();
        if (iw != null && iw.getView() != null && iw.getPosition() != null) {
            View v = iw.getView();
            v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
            float[] p = toScreen(iw.getPosition());
            canvas.save();
            canvas.translate(p[0] - v.getMeasuredWidth() / 2f, p[1] - v.getMeasuredHeight() + iw.getYOffset());
            v.draw(canvas);
            canvas.restore();
        }
    }

    private Drawable icon(int id) {
        if (!icons.containsKey(id)) {
            Drawable d = null;
            try {
                d = getContext().getResources().getDrawable(id, null);
            } catch (RuntimeException e) {
                // unknown resource: drawn as a dot
            }
            icons.put(id, d);
        }
        return icons.get(id);
    }
}
