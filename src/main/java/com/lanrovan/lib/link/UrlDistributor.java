/*
 * Routes link strings to registered Processor objects. Registration lowercases each scheme. The
 * scheme "action" files processors in a per-host list, and every processor in that list runs. Any
 * other scheme files processors in a scheme-to-host-to-ProcessorGather table, where one processor
 * is picked by SDK name. Dispatch lowercases and parses the link and takes the host from
 * Uri.getHost, or in accurate mode as the whole text between "//" and "?". It then looks the host
 * up in the matching table, and for non-action schemes falls back to the host-less group. The
 * registries are static, and processors receive the event as the caller passed it, not the
 * lowercased form.
 */
package com.lanrovan.lib.link;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 用于解析并且分发一个URL 通过该类来使用
 */
public class UrlDistributor {

  /**
   * The host key is lowercased, or null for a registration made without a host; dispatch uses that
   * null entry as the catch-all for its scheme.
   */
  private static HashMap<String, HashMap<String, ProcessorGather>> schemeHandlers = new HashMap<>();
  /**
   * action的处理器，与scheme分开处理
   */
  private static HashMap<String, List<Processor>> actionProcessors = new HashMap<>();

  private UrlDistributor() {

  }

  /**
   * 你可以使用UrlDistributor来对每个SDK进行注册
   * @param assignSDK 指定的SDK，为空或default时注册为默认处理器
   * @param processor 实现
   * @param host 注册的host，可以为null
   * @param scheme 多种scheme场景下，可以同时进行注册
   */
  public static void register(String assignSDK, Processor processor,
                              String host, String... scheme) {
    // checkArgument throws AssertionError, not IllegalArgumentException, so callers must catch
    // that type.
    checkArgument(processor != null, "processor can't be null!");

    // A call with no schemes fails here. An array holding only null or empty strings passes this
    // check but fails the isHasScheme check below.
    checkArgument(scheme.length > 0, "scheme can't be empty!");

    boolean isHasScheme = false;
    for (String item : scheme) {
      if (TextUtils.isEmpty(item)) {
        continue;
      }

      isHasScheme = true;
      //全部为小写
      String temp = item.toLowerCase();

      // For example, register("x", p, "share", "HTTP", "action") files p under http then share for
      // SDK x, and also in the action list for "share"; the SDK name plays no part for action.
      if (TextUtils.equals(temp, "action")) {
        registerAction(processor, host);
      } else {
        registerScheme(processor, assignSDK, host, temp);
      }
    }

    checkArgument(isHasScheme, "scheme can't be empty!");
  }

  /**
   * 日志输出，当前为空实现
   * @param msg 日志信息
   */
  private static void logInfo(String msg) {
  }

  /**
   * Ensures the truth of an expression involving one or more parameters to the calling method.
   *
   * @param expression a boolean expression
   * @param failedMessage the exception message to use if the check fails
   * @throws AssertionError if {@code expression} is false
   */
  public static void checkArgument(boolean expression, String failedMessage) {
    if (!expression) {
      throw new AssertionError(failedMessage);
    }
  }

  /**
   * 不需要SDK
   */
  public static void registerWithoutSdk(Processor processor,
                              String host, String... scheme) {
    // A null SDK makes the processor the default of its group.
    register(null, processor, host, scheme);
  }

  /**
   * 运行时注册一个scheme的处理器
   */
  private static void registerScheme(Processor processor,
                                     String assignSDK,
                                     String host,
                                     String scheme) {

    HashMap<String, ProcessorGather> schemeHandles =
        schemeHandlers.get(scheme);
    if (schemeHandles == null) {
      schemeHandles = new HashMap<>();
      schemeHandlers.put(scheme, schemeHandles);
    }

    // An empty host is stored under the null key, and "News" and "news" share one group.
    host = (host == null || host.length() == 0) ? null : host.toLowerCase();
    ProcessorGather processorGather = schemeHandles.get(host);
    if (processorGather == null) {
      processorGather = new ProcessorGather();
      schemeHandles.put(host, processorGather);
    }
    // Registering the same SDK name again replaces the earlier processor; see addProcessor.
    processorGather.addProcessor(assignSDK, processor);
  }

  /**
   * 往分发中心注册一个action的处理器
   *
   */
  private static void registerAction(Processor processor, String host) {
    // A host is required because action processors are looked up by host alone.
    checkArgument(!TextUtils.isEmpty(host), "host can't be empty!");
    String temp = host.toLowerCase();
    List<Processor> processors = actionProcessors.get(temp);
    if (processors == null) {
      processors = new ArrayList<>();
      actionProcessors.put(temp, processors);
    }

    // Duplicates are kept, so registering the same processor twice makes it run twice per
    // dispatch.
    processors.add(processor);
  }

  public static boolean canHandle(String event) {
    // Loose matching takes the host from Uri.getHost, and because no SDK is given only a default
    // processor counts.
    return canHandleAccurate(event, false);
  }

  /**
   * 判断event是否可以被处理
   * @param useAccurateQuery 是否需要精确匹配，true精确匹配，false模糊匹配
   */
  public static boolean canHandleAccurate(String event, boolean useAccurateQuery) {
    return canHandleInSdk(event, null, useAccurateQuery);
  }

  public static boolean canHandleInSdk(String event, String firstSdk, boolean useAccurateQuery) {

    if (!TextUtils.isEmpty(event)) {
      try {
        // Lowercasing here matches the lowercase keys written at registration.
        event = event.toLowerCase();
        Uri uri = Uri.parse(event);
        String host = parseHost(uri, useAccurateQuery);
        String scheme = uri.getScheme();

        if (TextUtils.equals(scheme, "action")) {
          //是否存在
          List<Processor> processors = actionProcessors.get(host);
          return processors != null && processors.size() > 0;
        } else {
          HashMap<String, ProcessorGather> schemeHandles = schemeHandlers.get(scheme);
          if (schemeHandles != null) {
            ProcessorGather processor = schemeHandles.get(host);
            // A null firstSdk asks whether the host's group has a default processor; a named SDK
            // asks for that SDK's own entry.
            return processor != null && processor.supports(firstSdk);
          }
        }
      } catch (Throwable e) {
        // Any parse or lookup failure reports "cannot handle" instead of throwing.
        return false;
      }
    }

    return false;
  }

  /**
   * 根据指定SDK来处理事件
   * @param context   上下文
   * @param event     事件
   * @param useAccurateQuery 是否需要精确匹配，true精确匹配，false模糊匹配
   */
  public static EventResult dispatch(Context context, String event, Object ext,
                                     String assignSDK, boolean useAccurateQuery) {

    // Every outcome that is not handled, including errors, returns intercepted=false with
    // NilResultData.
    if (TextUtils.isEmpty(event)) {
      return new EventResult(false, null);
    }

    try {
      // Parse
      String url = event.toLowerCase();
      Uri uri = Uri.parse(url);
      // host与scheme
      String host = parseHost(uri, useAccurateQuery);
      String scheme = uri.getScheme();

      // A link like "action:foo" is an opaque URI with no host, so it stops here in both modes.
      if (TextUtils.isEmpty(host) || TextUtils.isEmpty(scheme)) {
        return new EventResult(false, null);
      }
      if (TextUtils.equals(scheme, "action")) {
        List<Processor> processors = actionProcessors.get(host);
        if (processors != null && processors.size() > 0) {
          // All action processors run in registration order. Their return values are discarded,
          // and the result carries no data.
          for (Processor actionItem : processors) {
            actionItem.process(context, event, ext);
          }
          return new EventResult(true, null);
        } else {
          return new EventResult(false, null);
        }
      } else {

        HashMap<String, ProcessorGather> schemeHandles = schemeHandlers.get(scheme);

        if (schemeHandles == null) {
          return new EventResult(false, null);
        }

        ProcessorGather processorGather = schemeHandles.get(host);
        if (processorGather == null) {
          // When there is no group for this exact host, the lookup falls back to processors
          // registered for this scheme without a host.
          processorGather = schemeHandles.get(null);
        }
        if (processorGather == null) {
          logInfo("no processor for link:" + event);
          return new EventResult(false, null);
        }

        return processorGather.process(context, event, ext, assignSDK);
      }
    } catch (Throwable e) {
      // Exceptions from parsing or from a processor are swallowed and reported as not intercepted.
      return new EventResult(false, null);
    }
  }

  /**
   * 不指定SDK进行分发
   */
  public static EventResult dispatchAccurate(Context context, String event, Object ext, boolean useAccurateQuery) {
    return dispatch(context, event, ext, null, useAccurateQuery);
  }

  /**
   * 以模糊匹配进行分发
   */
  public static EventResult dispatchLink(Context context, String event, Object ext) {
    return dispatchAccurate(context, event, ext, false);
  }


  private static String parseHost(Uri uri, boolean isAccurate) {
    String s = "";
    if (isAccurate) {
      s = uri.toString().split("//").length > 1 ? uri.toString().split("//")[1] : "";
      if (s.contains("?")) {
        s = s.split("\\?")[0];
      }
    } else {
      // Can return null, for example for opaque URIs; dispatch treats that as no host.
      s = uri.getHost();
    }
    return s;
  }

  /**
   * {@link Processor}的分组，按SDK对Processor进行统一管理
   */
  static class ProcessorGather {
    /**
     * Used when no SDK or "default" is requested.
     */
    private Processor defaultProcessor;
    /**
     * Keys are lowercased SDK names; the map is created on the first named registration.
     */
    private HashMap<String, Processor> sdkProcessors;

    private ProcessorGather() {
    }

    public boolean supports(String assignSDK) {
      // An empty SDK checks the default slot; otherwise the lowercased name must have its own
      // entry.
      if (TextUtils.isEmpty(assignSDK)) {
        return defaultProcessor != null;
      } else {
        return sdkProcessors != null && sdkProcessors.size() > 0
            && sdkProcessors.get(assignSDK.toLowerCase()) != null;
      }
    }

    public EventResult process(Context context, String event, Object ext, String assignSDK) {
      assignSDK = assignSDK == null ? null : assignSDK.toLowerCase();
      // If the default is asked for but is missing, the lookup continues in sdkProcessors. There a
      // null, empty or "default" key never has an entry, so the result is not intercepted.
      if (TextUtils.isEmpty(assignSDK) || TextUtils.equals(assignSDK, "default")) {
        if (defaultProcessor != null) {
          return new EventResult(true, defaultProcessor.process(context, event, ext));
        }
      }

      Processor processor = null;
      if (sdkProcessors != null) {
        // A named SDK with no entry does not fall back to the default processor.
        processor = sdkProcessors.get(assignSDK);
      }

      if (processor == null) {
        return new EventResult(false, null);
      } else {
        return new EventResult(true, processor.process(context, event, ext));
      }
    }

    public void addProcessor(String assignSDK, Processor processor) {
      if (TextUtils.isEmpty(assignSDK)) {
        defaultProcessor = processor;
      } else {
        assignSDK = assignSDK.toLowerCase();
        if (TextUtils.equals(assignSDK, "default")) {
          defaultProcessor = processor;
        } else {
          if (sdkProcessors == null) {
            sdkProcessors = new HashMap<>();
          }
          Processor old = sdkProcessors.get(assignSDK);
          if (old == null) {
            logInfo("processor in SDK can't register more!");
          }
          // Registering the same SDK name again replaces the earlier processor.
          sdkProcessors.put(assignSDK, processor);
        }
      }
    }
  }

}
