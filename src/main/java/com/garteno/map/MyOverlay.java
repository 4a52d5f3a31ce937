/*
 * Draws a translucent filled circle on a Baidu map around a point given in WGS84 degrees, with a
 * radius in meters. into stores the center and radius in fields. draw reads them on every map
 * redraw, converts the point to Baidu coordinates, projects it to screen pixels and scales the
 * radius to pixels. Until into is called the fields hold their default zeros, so the circle sits
 * at latitude 0, longitude 0 with radius 0.
 */
package com.garteno.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;

 class MyOverlay extends ItemizedOverlay {
	 private double loc_latitude;//视图进入点
		 private double loc_longitude;//视图进入点
		 private int loc_radius;
	public MyOverlay(Drawable drawable, MapView mapView) {
		super(drawable, mapView);
	}
	public void into(double _latitude, double _longitude, int _radius) { 
		     loc_latitude = _latitude; 
		     loc_longitude = _longitude; 
		     loc_radius = _radius;
		     System.out.println("loc_latitude:"+loc_latitude+"  loc_longitude:"+loc_longitude+"  loc_radius:"+loc_radius);

	 } 	
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {

		Paint paint = new Paint();         
      	paint.setColor(0xff0000ff); 
      	paint.setDither(true);           // 设置_mPaint是否使用图像抖动处理，
      	//如果使用，会使绘制出来的图片颜色更加平滑和饱满，图像更加清晰 
      	paint.setStyle(Paint.Style.STROKE);    //设置空心
      	paint.setStrokeCap(Paint.Cap.ROUND);  //圆形线帽，方形线帽Paint.Cap.SQUARE 
      	paint.setStrokeJoin(Paint.Join.ROUND);//结合处为锐角，Paint.Join.BEVEL结合处为直线,Paint.Join.ROUND结合处为圆弧 
      	paint.setStrokeWidth(3);         //设置实边宽度 
      	
      	Projection projection = mapView.getProjection(); 
      	Point pt = new Point(); 
      	// Degrees times 1e6, truncated to int, give microdegrees, e.g. 39.915 becomes 39915000;
      	// the WGS84 point is converted to Baidu coordinates before toPixels fills pt.
      	projection.toPixels(CoordinateConvert.fromWgs84ToBaidu(new GeoPoint((int) (loc_latitude * 1e6), (int) (loc_longitude * 1e6))), pt);
     	
        Paint paint2 = new Paint(); 
        // Alpha 81 of 255 keeps the yellow fill see-through, so the map shows beneath the circle.
        paint2.setARGB(81, 253,252,53); 
        paint2.setDither(true);  
        paint2.setStyle(Paint.Style.FILL);    //设置实心 
        paint2.setStrokeCap(Paint.Cap.ROUND);  //圆形线帽，方形线帽Paint.Cap.SQUARE 
        paint2.setStrokeJoin(Paint.Join.ROUND);//结合处为锐角，Paint.Join.BEVEL结合处为直线,Paint.Join.ROUND结合处为圆弧 
        canvas.drawCircle(pt.x,pt.y, projection.metersToEquatorPixels(loc_radius), paint2);//绘制内圆 
	}
	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		return super.onTap(point, mapView);
	}

}
