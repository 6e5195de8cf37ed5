/*
 * Turns request paths of the form "/r/<domain>/<method>", optionally with one more segment before
 * the domain, into a service domain or a "domain.method" key. It also builds the same kind of key
 * from a remote object's interface name and a Method. Both path methods split on PATH_SEP and drop
 * blank segments through trimArray, so they pick the same domain segment.
 */
package com.lanrovan.idl.service;

import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public class ServiceKeyUtil {
    public static String PATH_START = "/r/";
    public static String PATH_SEP = "/";
    public static String PATH_JOIN = ".";

    public static String getServiceDomain(String path) {
        String ret = null;
        if (path != null && path.startsWith(PATH_START)) {
            String[] pathArr = trimArray(path.split(PATH_SEP));
            // "/r/user/login" trims to ["r","user","login"] and yields "user"; "/r/v1/user/login"
            // has four segments, so index 2 gives "user". Fewer than three segments returns null.
            if (pathArr.length >= 3) {
                if (pathArr.length > 3)
                    ret = pathArr[2];
                else
                    ret = pathArr[1];
            }
        }
        return ret;
    }

    public static String getServiceDomain(URI path) {
        return getServiceDomain(path.toString());
    }

    private static String[] trimArray(String[] str) {
        List<String> strList = new ArrayList<String>();
        for (String s : str) {
            if (s != null && s.trim().length() != 0) {
                strList.add(s);
            }
        }
        return strList.toArray(new String[strList.size()]);
    }

    public static String getFull(String path) {
        String ret = null;
        if (path != null && path.startsWith(PATH_START)) {
            String[] pathArr = trimArray(path.split(PATH_SEP));
            if (pathArr.length >= 3) {
                if (pathArr.length > 3)
                    ret = pathArr[2] + PATH_JOIN + pathArr[3];
                else
                    ret = pathArr[1] + PATH_JOIN + pathArr[2];
            }
        }
        return ret;
    }

    public static String getServiceDomainFromClass(String clz) {
        String ret = clz;
        if (clz == null || clz.length() == 0)
            return null;
        // Only the last "Service" and everything after it are cut, so "UserService" becomes
        // "User"; a name without it comes back unchanged.
        int lastIndex = clz.lastIndexOf("Service");
        if (lastIndex != -1)
            ret = clz.substring(0, lastIndex);
        return ret;
    }

    public static String getFull(SRemote o, Method method) {
        // Uses the first interface the class declares directly; a class declaring none throws
        // ArrayIndexOutOfBoundsException.
        String domain = getServiceDomainFromClass(o.getClass().getInterfaces()[0].getSimpleName());
        return domain + PATH_JOIN + method.getName();
    }
}
