// Stand-in for the Alibaba VR SDK's 3-vector (com.alibaba.ais.vrsdk, not served).
package com.alibaba.ais.vrsdk.vrbase.sensor;

public class Vector3d {
    public double x;
    public double y;
    public double z;

    public Vector3d() {
    }

    public Vector3d(double x, double y, double z) {
        set(x, y, z);
    }

    public void set(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
