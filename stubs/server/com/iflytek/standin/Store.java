/*
 * Stand-in for the app's server (see StandInServer): the data that server holds.
 */
package com.iflytek.standin;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * What the server holds, in memory. Seeded from data/seed.xml, whose elements are kept as they are
 * (their attributes are reply fields); users, issued codes, tasks, works, uploads, the SMS outbox
 * and statistics change as requests come in.
 */
final class Store {

    static final class User {
        String userId;
        String caller;
        String nickname;
        int optType;
        /** The SMS code of the last login: the app keeps it and sends it back as loginpwd. */
        String loginPwd;
        /** Billing: only test code sets it (StandInServer.setPaid). */
        boolean paid;
        boolean ringOpen;
        boolean diyOpen;
        /** The push id the app bound to this user (bindpushaccount). */
        String pushId;
        int downloadTimes;
        int cancelTimes;
        boolean setColorRingRecent;
        /** The work set as the colour ring; null for none. */
        String colorRing;
        /** The ids of the rings the user stored, in the order stored. */
        final List<String> stored = new ArrayList<>();
    }

    static final class Task {
        String id;
        String caller;
        String type;
        long submitted;
        /** "0" while it runs, then "1" (the business opened) or "2" (failed: not paid). */
        String status = "0";
    }

    static final class Work {
        String no;
        String userId;
        String name;
        String audioUrl;
    }

    /** Number prefixes of China Unicom (operator 2) and China Telecom (3); the rest are China Mobile (1). */
    private static final String UNICOM = "130 131 132 145 155 156 166 175 176 185 186";
    private static final String TELECOM = "133 149 153 173 177 180 181 189 199";

    private final Map<String, List<Element>> seed = new HashMap<>();
    final List<String> keywords = new ArrayList<>();
    final List<User> users = new ArrayList<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, String> uids = new HashMap<>();
    /** Device id to the number whose login SMS to the uplink number came from it. */
    final Map<String, String> uplinks = new HashMap<>();
    final List<Task> tasks = new ArrayList<>();
    final List<Work> works = new ArrayList<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    /** The next block index of each upload in progress. */
    final Map<String, Integer> uploadBlocks = new HashMap<>();
    final Map<String, Integer> appDownloads = new HashMap<>();
    final List<StandInServer.Sms> outbox = new ArrayList<>();
    final List<Map<String, String>> stats = new ArrayList<>();
    private int serial = 1000;
    private final Path files;

    Store(Path seedFile) throws Exception {
        files = seedFile.resolveSibling("files");
        Element root;
        try (InputStream in = Files.newInputStream(seedFile)) {
            root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        }
        for (Element e : children(root)) {
            if (e.getTagName().equals("user")) {
                User u = new User();
                u.userId = e.getAttribute("userid");
                u.caller = e.getAttribute("caller");
                u.nickname = e.getAttribute("nickname");
                u.optType = Integer.parseInt(e.getAttribute("opttype"));
                u.ringOpen = "1".equals(e.getAttribute("ringstatus"));
                users.add(u);
            } else if (e.getTagName().equals("keyword")) {
                keywords.add(e.getTextContent().trim());
            } else {
                seed.computeIfAbsent(e.getTagName(), k -> new ArrayList<>()).add(e);
            }
        }
    }

    /** The seed's elements of one kind, such as "ring". */
    List<Element> all(String kind) {
        return seed.getOrDefault(kind, new ArrayList<>());
    }

    Element one(String kind) {
        return all(kind).get(0);
    }

    Element find(String kind, String id) {
        for (Element e : all(kind)) {
            if (e.getAttribute("id").equals(id)) {
                return e;
            }
        }
        return null;
    }

    /** A served file: an uploaded one, else one of data/files; null when there is none. */
    byte[] file(String name) {
        Path file = files.resolve(name);
        try {
            return uploads.containsKey(name) ? uploads.get(name) : Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        } catch (IOException e) {
            return null;
        }
    }

    String nextId(String prefix) {
        return prefix + (++serial);
    }

    User userById(String userId) {
        for (User u : users) {
            if (u.userId.equals(userId)) {
                return u;
            }
        }
        return null;
    }

    User userByCaller(String caller) {
        for (User u : users) {
            if (u.caller != null && u.caller.equals(caller)) {
                return u;
            }
        }
        return null;
    }

    /** A new user for a phone number that signs in for the first time. */
    User addUser(String caller) {
        User u = new User();
        u.userId = nextId("");
        u.caller = caller;
        u.nickname = caller.substring(0, 3) + "****" + caller.substring(7);
        u.optType = operatorOf(caller);
        users.add(u);
        return u;
    }

    /** The operator of a phone number: 1 China Mobile, 2 China Unicom, 3 China Telecom. */
    static int operatorOf(String caller) {
        String prefix = caller.substring(0, 3);
        return UNICOM.contains(prefix) ? 2 : TELECOM.contains(prefix) ? 3 : 1;
    }

    static List<Element> children(Element parent) {
        List<Element> list = new ArrayList<>();
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                list.add((Element) n);
            }
        }
        return list;
    }

    static Map<String, String> attributes(Element e) {
        Map<String, String> map = new LinkedHashMap<>();
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            map.put(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
        }
        return map;
    }
}
