package com.belmedex.rushmore.millapp;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads single packets from the realtime interface. Each getter needs a prior readNow that
 * succeeded, because before one, and after a failed one, RealtimeMessage is null and indexing it
 * throws NullPointerException.
 */
public class RobotRealtimeReader {
    private final String TCP_IP;
    private final int TCP_port;
    private double RealtimeMessage[];

    // Position and length of each field in RealtimeMessage
    private enum RTinfo
    {
        q_target(2,6),           // Target joint positions
        qd_target(8,6),          // Target joint velocities
        qdd_target(14,6),        // Target joint accelerations
        q_actual(32,6),          // Actual joint positions
        qd_actual(38,6),         // Actual joint velocities
        TCP_actual(56,6),        // Actual Cartesian coordinates, TCP pose
        TCPd_actual(62,6),       // Actual Cartesian velocity, TCP pose
        TCP_force(68,6),         // Generalised forces in the TCP
        TCP_target(74,6),        // Target TCP pose, tool position on robot
        TCPd_target(80,6),       // Target tool vector
        temp_joint(87,6),        // Temperature sensor value for each joint
        robotmode(95,1),         // Robot mode
        jointmode(96,6),         // Joint control modes
        safetymode(97,1),        // Safety Mode
        tcp_accel(109,3),        // Tool accelerometer values
        speedscaling(118,1),     // Speed scaling of the trajectory limiter
        prgstate(132,1);         // Program State

        private final int index;
        private final int count;
        RTinfo(int index, int count) { this.index = index; this.count = count; }
        private int index() {return this.index;}
        private int count() {return this.count;}
    }

    public RobotRealtimeReader()
    {
        // Localhost reaches the interface when this runs on the robot itself.
        TCP_IP = "127.0.0.1";
        TCP_port = 30003;
    }

    public RobotRealtimeReader(String IP)
    {
        TCP_IP = IP;
        TCP_port = 30003;
    }

    public void readNow()
    {
        readSocket();
    }

    private void readSocket()
    {
        // Reads one packet from the realtime interface on port 30003 and stores it in RealtimeMessage[]

        // Connect to the realtime interface. The socket is closed even when a read fails.
        try (Socket rt = new Socket(TCP_IP, TCP_port)) {

            if (rt.isConnected()){
                System.out.println("Connected to UR Realtime Client");}

            DataInputStream in = new DataInputStream(rt.getInputStream());
             
            // Packet length in bytes
            int length = in.readInt();
            System.out.println("Length is " + length);

            // The array is sized in bytes, not doubles, so it has more slots than there are
            // doubles. The slots after the last double stay 0.
            RealtimeMessage = new double[length];
            RealtimeMessage[0] = length;
            // The 4-byte length field counts itself. A length of 1060 gives (1060-4)/8 = 132
            // doubles in slots 1 to 132. DataInputStream reads them big-endian.
            int data_available = (length - 4)/8;

            System.out.println("There are " + data_available + " doubles available");

            for (int i = 1; i  <= data_available; i++) {
                RealtimeMessage[i] = in.readDouble();
                System.out.println("Index " + i + " is " + RealtimeMessage[i]);
            }

            // Close the connection
            in.close();
            rt.close();
            System.out.println("Disconnected from UR Realtime Client");

        }catch(IOException e){
            System.out.println(e);
            // A failed read leaves no stale or partly read packet, so the getters throw as before
            // any read.
            RealtimeMessage = null;
        }
    }

    public double[] getActualJointPose()
    {
        double[] val = new double[RTinfo.q_actual.count()];
        for(int i=0;i<RTinfo.q_actual.count();i++)
        {
            // q_actual copies slots 32 to 37.
            val[i] = RealtimeMessage[RTinfo.q_actual.index()+i];
        }
        return val;
    }

    public double[] getActualTcpPose()
    {
        double[] val = new double[RTinfo.TCP_actual.count()];
        for(int i=0;i<RTinfo.TCP_actual.count();i++)
        {
            val[i] = RealtimeMessage[RTinfo.TCP_actual.index()+i];
        }
        return val;
    }

    public double[] getJointTemperatures()
    {
        double[] val = new double[RTinfo.temp_joint.count()];
        for(int i=0;i<RTinfo.temp_joint.count();i++)
        {
            val[i] = RealtimeMessage[RTinfo.temp_joint.index()+i];
        }
        return val;
    }

    public String[] getJointStatus() {
        // Codes arrive as doubles, so the keys are doubles and a code must match exactly. Unlisted
        // codes map to UNKNOWN_CODE.
        Map<Double, String> jointStates = new HashMap<>();
        jointStates.put(236.0, "SHUTTING_DOWN");
        jointStates.put(237.0, "DUAL_CALIB_MODE");
        jointStates.put(238.0, "BACKDRIVE");
        jointStates.put(239.0, "POWER_OFF");
        jointStates.put(245.0, "NOT_RESPONDING");
        jointStates.put(246.0, "MOTOR_INIT");
        jointStates.put(247.0, "BOOTING");
        jointStates.put(248.0, "DUAL_CALIB_ERROR");
        jointStates.put(249.0, "BOOTLOADER");
        jointStates.put(250.0, "CALIBRATION_MODE");
        jointStates.put(252.0, "FAULT");
        jointStates.put(253.0, "RUNNING");
        jointStates.put(255.0, "IDLE");
        String[] val = new String[RTinfo.jointmode.count()];
        for(int i=0;i<RTinfo.jointmode.count();i++)
        {
            double code = RealtimeMessage[RTinfo.jointmode.index()+i];
            if (jointStates.containsKey(code)) {
                val[i] = jointStates.get(code);
            } else {
                val[i] = "UNKNOWN_CODE";
            }
        }
        return val;
    }

    public double getSpeedScaling()
    {
        double scaling = RealtimeMessage[RTinfo.speedscaling.index()];
        // Converted to percent, so 0.5 becomes 50.0.
        return scaling*100.0;
    }
}
