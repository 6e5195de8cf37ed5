/*
 * Reports page start and end for any object to both the Gardevia and Umeng trackers. The page name
 * comes from the nearest PageName annotation on the object's class or its superclasses, falling
 * back to the class name. beginPage can also pull an extra value from a public method annotated
 * with ParamValue. Null objects are ignored.
 */
package com.jalvotra.point.page;

import com.jalvotra.point.event.PointGardeviaEvent;
import com.jalvotra.point.event.PointUmengEvent;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

public class ViewPage {

    /**
     * 页面统计代码收点
     *
     * @param objectWithAnnotation 子类可添加 PageName的注解为，统计的页面名称
     */
    public static void beginPage(Object objectWithAnnotation) {
        // getParamValue returns null for a null object, and beginPageWithParam then returns early.
        beginPageWithParam(objectWithAnnotation, getParamValue(objectWithAnnotation));
    }

    /**
     * 页面统计代码收点
     *
     * @param objectWithAnnotation 子类可添加 PageName的注解为，统计的页面名称
     *                             <p/>
     *                             子类函数 添加注解ParamValue可获取自定义的数据
     * @param value                携带参数
     */
    public static void beginPageWithParam(Object objectWithAnnotation, String value) {
        if (objectWithAnnotation == null) {
            return;
        }

        String pageName = getPageName(objectWithAnnotation.getClass());

        reportPageBegin(pageName, value);

    }

    /**
     * 发送页面统计代码
     */
    private static void reportPageBegin(String pageName, String value) {
        // Each tracker checks its own registration, so one can report while the other is skipped.
        PointGardeviaEvent.getInstance().beginPageView(pageName, value);
        PointUmengEvent.getInstance().beginPageView(pageName, value);
    }

    /**
     * 页面的统计代码收点
     *
     * @param objectWithAnnotation 子类可添加 PageName的注解为，统计的页面名称
     */
    public static void endPage(Object objectWithAnnotation) {
        if (objectWithAnnotation == null) {
            return;
        }
        String pageName = getPageName(objectWithAnnotation.getClass());

        PointGardeviaEvent.getInstance().endPageView(pageName);
        PointUmengEvent.getInstance().endPageView(pageName);

    }

    /**
     * 在类及其父类上查找PageName注解的值，找不到则返回类名
     */
    public static String getPageName(Class pageName) {
        String className = null;
        if (pageName != null) {
            Class clazz = pageName;

            // The nearest annotated class wins: if only a superclass carries PageName("Home"),
            // every subclass reports "Home".
            while (clazz != null) {
                Annotation annotation = clazz.getAnnotation(PageName.class);
                if (annotation instanceof PageName) {
                    className = ((PageName) annotation).value();
                    break;
                }
                clazz = clazz.getSuperclass();
            }

            // The fallback is the fully qualified name, e.g. com.example.MainActivity; a null
            // class yields null.
            if (className == null) {
                className = pageName.getName();
            }
        }
        return className;
    }

    /**
     * 寻找带注解ParamValue，值为String的方法，如果有多个，只返回第一个
     *
     * @param obj           含有带注解ParamValue方法的对象
     * @return 该方法的返回值，如果不存在， 则返回null
     */
    public static String getParamValue(Object obj) {
        String value = null;
        if (obj != null) {
            try {
                // getMethods lists only public methods, inherited ones included, in no guaranteed
                // order, so with several annotated methods which one is used is not fixed.
                Method[] methods = obj.getClass().getMethods();
                for (Method method : methods) {
                    Annotation annotation = method.getAnnotation(ParamValue.class);
                    if (annotation != null) {
                        // A method needing arguments or returning a non-String throws here; the
                        // exception is printed and null is returned.
                        value = (String) method.invoke(obj);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }
}
