/*
 * Loads build version details and a help contact from a classpath properties resource into a
 * single injected object at construction time. The outer class and its Build holder expose these
 * values through Lombok getters. Only non-empty property values replace the built-in defaults.
 */
package com.amazonaws.stepfunctions.local.runtime;

import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

import lombok.Getter;
import lombok.Setter;

@Singleton
public class Properties {
  private @Getter final Build build = new Build();
  private @Getter String help = "";

  /**
   * Build is an inner, non-static class, so each Build instance is tied to its enclosing
   * Properties instance; its setters are the only way the constructor changes the version fields.
   */
  public class Build {
    private @Getter @Setter String major = "1";
    private @Getter @Setter String minor = "0";
    private @Getter @Setter String patch = "0";
    private @Getter @Setter String date = "";
    private @Getter @Setter String commit = "";
  }

  private static final String PROPERTY_FILE_NAME = "StepFunctionsLocal.properties";

  @Inject
  public Properties() {
    // Looked up at the classpath root; a null stream leaves every default in place: version
    // 1.0.0, empty date, commit and help. The stream is closed on every path.
    try (InputStream is = this.getClass().getResourceAsStream("/" + PROPERTY_FILE_NAME)) {
      if (is != null) {
        java.util.Properties properties = new java.util.Properties();
        properties.load(is);
        String major = properties.getProperty("build.major");
        String minor = properties.getProperty("build.minor");
        String patch = properties.getProperty("build.patch");
        String date = properties.getProperty("build.date");
        String commit = properties.getProperty("build.commit");
        String contact = properties.getProperty("help.contact");
        // A key that is absent or present with an empty value is skipped, so "build.major=" in the
        // file still leaves major at "1".
        if (major != null && !major.isEmpty()) build.setMajor(major);
        if (minor != null && !minor.isEmpty()) build.setMinor(minor);
        if (patch != null && !patch.isEmpty()) build.setPatch(patch);
        if (date != null && !date.isEmpty()) build.setDate(date);
        if (commit != null && !commit.isEmpty()) build.setCommit(commit);
        // help takes its value from the help.contact key, not from a key named help.
        if (contact != null && !contact.isEmpty()) help = contact;
      }
    } catch (IOException e) {
      // A read failure is logged and not rethrown, so construction still completes with defaults
      // or with whatever values were set before the failure.
      Log.error("Unable to read properties from %s because %s.",
              PROPERTY_FILE_NAME, e.getMessage());
    }
  }
}
