/*
 * Stand-in for the server's disk data, which is not part of this code base. It computes every
 * answer the port assignment wizard asks for from a SAN description file, with lines:
 *   subsystem <id> type=<type code>
 *   volume <id> subsystem=<subsystem id>
 *   hostport <WWPN> host=<host> fabric=<fabric>
 *   ssport <WWPN> subsystem=<subsystem id> fabric=<fabric>
 *   assign <volume id> <host WWPN>
 *   zone <name> fabric=<fabric> members=<WWPN>,<WWPN>,...
 *   hosttype <id> <name> <description>
 */
package com.ibm.tpc.gui.disk.common.model;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

public class SanDataSource {

    private static SanDataSource instance;

    private final Map<String, GUIStorageSubsystem> subsystems = new LinkedHashMap<String, GUIStorageSubsystem>();
    private final Map<String, GUIVolume> volumes = new LinkedHashMap<String, GUIVolume>();
    private final List<String[]> hostPorts = new ArrayList<String[]>();
    private final List<String[]> ssPorts = new ArrayList<String[]>();
    private final List<String[]> assignments = new ArrayList<String[]>();
    private final List<String[]> zones = new ArrayList<String[]>();
    private final Vector<String[]> hostTypes = new Vector<String[]>();

    /** Reads a SAN description; the data the accessor answers from from now on. */
    public static synchronized SanDataSource load(Path file) throws IOException {
        SanDataSource san = new SanDataSource();
        for (String line : Files.readAllLines(file)) {
            String[] f = line.trim().split("\\s+");
            if (f[0].isEmpty() || f[0].startsWith("#")) {
                continue;
            }
            Map<String, String> a = new HashMap<String, String>();
            for (String field : f) {
                int eq = field.indexOf('=');
                if (eq > 0) {
                    a.put(field.substring(0, eq), field.substring(eq + 1));
                }
            }
            switch (f[0]) {
                case "subsystem":
                    san.subsystems.put(f[1], new GUIStorageSubsystem(f[1], Integer.parseInt(a.get("type"))));
                    break;
                case "volume": san.volumes.put(f[1], new GUIVolume(f[1], a.get("subsystem"))); break;
                case "hostport": san.hostPorts.add(new String[] {f[1], a.get("host"), a.get("fabric")}); break;
                case "ssport": san.ssPorts.add(new String[] {f[1], a.get("subsystem"), a.get("fabric")}); break;
                case "assign": san.assignments.add(new String[] {f[1], f[2]}); break;
                case "zone": san.zones.add(new String[] {f[1], a.get("fabric"), a.get("members")}); break;
                case "hosttype":
                    san.hostTypes.add(new String[] {f[1], f[2], String.join(" ", Arrays.copyOfRange(f, 3, f.length))});
                    break;
                default: throw new IOException("Unknown SAN line: " + line);
            }
        }
        instance = san;
        return san;
    }

    public static synchronized SanDataSource getInstance() {
        if (instance == null) {
            throw new IllegalStateException("No SAN description loaded");
        }
        return instance;
    }

    public GUIStorageSubsystem subsystem(String id) {
        return subsystems.get(id);
    }

    public GUIVolume volume(String id) {
        return volumes.get(id);
    }

    /** The fabrics the subsystem has a port in. */
    private TreeSet<String> subsystemFabrics(String ssId) {
        TreeSet<String> fabrics = new TreeSet<String>();
        for (String[] p : ssPorts) {
            if (p[1].equals(ssId)) {
                fabrics.add(p[2]);
            }
        }
        return fabrics;
    }

    public HashMap assignments(String ssId, String volId) {
        HashMap<String, GUIPortAssignment> map = new HashMap<String, GUIPortAssignment>();
        GUIVolume volume = volumes.get(volId);
        for (String[] a : assignments) {
            if (a[0].equals(volId) && volume != null && volume.getSubsystemId().equals(ssId)) {
                map.put(volId + ":" + a[1], new GUIPortAssignment(a[1]));
            }
        }
        return map;
    }

    public Vector visibleHostPorts(String ssId) {
        TreeSet<String> fabrics = subsystemFabrics(ssId);
        Vector<GUIPort> ports = new Vector<GUIPort>();
        for (String[] p : hostPorts) {
            if (fabrics.contains(p[2])) {
                ports.add(new GUIPort(p[0], p[1]));
            }
        }
        return ports;
    }

    public Vector subsystemPorts(String ssId) {
        Vector<GUIPort> ports = new Vector<GUIPort>();
        for (String[] p : ssPorts) {
            if (p[1].equals(ssId)) {
                ports.add(new GUIPort(p[0], p[1]));
            }
        }
        return ports;
    }

    public HashMap fabrics(String ssId) {
        HashMap<String, Vector<String>> members = new HashMap<String, Vector<String>>();
        for (String fabric : subsystemFabrics(ssId)) {
            Vector<String> wwpns = new Vector<String>();
            for (List<String[]> ports : Arrays.asList(hostPorts, ssPorts)) {
                for (String[] p : ports) {
                    if (p[2].equals(fabric)) {
                        wwpns.add(p[0]);
                    }
                }
            }
            members.put(fabric, wwpns);
        }
        return members;
    }

    public HashMap zones(String ssId) {
        HashMap<String, Map<String, Vector<String>>> byFabric = new HashMap<String, Map<String, Vector<String>>>();
        for (String fabric : subsystemFabrics(ssId)) {
            Map<String, Vector<String>> fabricZones = new TreeMap<String, Vector<String>>();
            for (String[] z : zones) {
                if (z[1].equals(fabric)) {
                    fabricZones.put(z[0], new Vector<String>(Arrays.asList(z[2].split(","))));
                }
            }
            byFabric.put(fabric, fabricZones);
        }
        return byFabric;
    }

    public Vector hostTypes() {
        return new Vector<String[]>(hostTypes);
    }
}
