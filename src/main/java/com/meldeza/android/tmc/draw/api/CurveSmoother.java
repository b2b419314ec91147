/*
 * Builds one control point per input point of a polyline, for use as curve handles when smoothing
 * it. smooth walks the points in order: for the first and last point it makes a virtual neighbour
 * by mirroring the adjacent point across the endpoint, and for each inner point it uses its real
 * neighbours. controlPoint offsets the middle point of each triple along the unit bisector of the
 * directions to its two neighbours. For n ≥ 2 input points the result has n points, in the same
 * order as the input; fewer than two points makes get(1) throw.
 */
package com.meldeza.android.tmc.draw.api;

import java.util.ArrayList;
import java.util.List;

public class CurveSmoother{
/**
 * 平滑一条线
 * @param m_PPoint 该线的所有点
 * @param m_fCurveFactor 因子
 * @return 接点的集合
 */
public final List<PointD> smooth( List<PointD> m_PPoint, double m_fCurveFactor )
{
            List<PointD> tpts = new ArrayList<PointD>();

            PointD ctlPts;
            PointD pt1,pt2,pt3;
            int i = 0;
            
            //起点
            pt1=m_PPoint.get(0);
            pt2=m_PPoint.get(1);
            pt3= new PointD();
            // Mirror of the second point across the first, e.g. first (0,0) and second (2,1) give
            // (-2,-1), so the start has a symmetric "previous" point.
            pt3.x=pt1.x-(pt2.x-pt1.x);
            pt3.y=pt1.y-(pt2.y-pt1.y);
            
            ctlPts = controlPoint( pt3, pt1, pt2, m_fCurveFactor);         
            tpts.add(ctlPts);       
       
            //中间点
            for (i = 0; (i <= (m_PPoint.size() -3)) && m_PPoint.size() >= 3; i++){
                pt1=m_PPoint.get(i);
                pt2=m_PPoint.get(i+1);
                pt3=m_PPoint.get(i+2);
           
                ctlPts = controlPoint( pt1, pt2, pt3, m_fCurveFactor);
                tpts.add(ctlPts);           
            }           

            //终点
            i=m_PPoint.size();
            pt1= new PointD();
            pt2=m_PPoint.get(i-2);
            pt3=m_PPoint.get(i-1);
            // Mirror of the second-to-last point across the last one, giving a virtual "next"
            // point.
            pt1.x=pt3.x-(pt2.x-pt3.x);
            pt1.y=pt3.y-(pt2.y-pt3.y);
            
            ctlPts = controlPoint( pt2, pt3, pt1, m_fCurveFactor);
            tpts.add(ctlPts);
            
            return tpts;
        }

/**
 * 获取接点
 * @param p0 前一个点
 * @param  p1 当前点
 * @param p2 下一个点
 * @param  fCurveFactor 因子
 * @return 接点
 */
private static PointD controlPoint( PointD p0, PointD p1, PointD p2, double fCurveFactor)
{
        // u1 and u2 are unit vectors from p1 toward the previous and next point; PointD.normalize
        // leaves a zero vector as is, so a repeated point gives a zero direction.
        PointD ctl= new PointD();
        PointD u1=new PointD();
        PointD u2=new PointD();
        PointD unorm=new PointD();

        u1.x = p0.x - p1.x;
        u1.y = p0.y - p1.y;
        u1.normalize();

        u2.x = p2.x - p1.x;
        u2.y = p2.y - p1.y;
        u2.normalize();

        unorm.x = (u2.x + u1.x)/2;
        unorm.y = (u2.y + u1.y)/2;
        // When the two directions nearly cancel, as with collinear points such as
        // (-1,0),(0,0),(1,0), the bisector falls back to u1 turned by 90° (here (0,-1)); cross is
        // then 1 and the control point is (0, -fCurveFactor).
        if ( ( unorm.x *  unorm.x + unorm.y * unorm.y) < 0.0000001f )
        {
        	unorm.x = -u1.y;
        	unorm.y = u1.x;
        }else{
        	unorm.normalize();
        }

        double cross = u1.x * unorm.y - unorm.x * u1.y;
        double abs = Math.abs(cross);
        // |cross| is clamped to at least 0.5, so the offset is never more than 2 × fCurveFactor.
        // Worked case (-1,0),(0,0),(0,1): unorm ≈ (-0.707,0.707), cross ≈ -0.707, d ≈ -1.414·f,
        // result (f,-f).
        if ( abs < 0.5)
        	abs = 0.5;
        double d = 0;
        if (cross >= 0){
        	d = fCurveFactor / abs;            
        }else{
        	d = -fCurveFactor / abs;            
        }
        ctl.x = p1.x + unorm.x * d;
        ctl.y = p1.y + unorm.y * d;        
        return ctl;
    }
}
