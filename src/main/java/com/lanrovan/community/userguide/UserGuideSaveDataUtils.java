/*
 * Holds one static tag list for the whole process: saveTags stores the given list reference, and
 * getSavedTags returns it.
 */
package com.lanrovan.community.userguide;

import java.util.ArrayList;
import java.util.List;

public class UserGuideSaveDataUtils {

  private static List<UserGuideDefaultData.DefaultTag> savedTags;

  public static void saveTags(List<UserGuideDefaultData.DefaultTag> tags) {
    savedTags = tags;
  }

  public static List<UserGuideDefaultData.DefaultTag> getSavedTags(boolean needClean) {
    // When nothing was saved, or null was saved, an empty list is created and kept for later
    // calls.
    if (savedTags == null) {
      savedTags = new ArrayList<>();
    }
    return savedTags;
  }
}
