/*
 * Builds the descriptors that describe the query task to the task framework: one task descriptor,
 * one input parameter, one action and a tabular layout that places the parameter and the action
 * next to each other. Display name, label, button text and tooltip come from a
 * QueryAttributesTaskConfig when one is set, and otherwise from resource-string defaults. The
 * constructor builds everything once, and setTaskConfig rebuilds it all, so each config change
 * replaces the descriptors. Fixed identifiers and style names come from a static table that is
 * built when the class loads, by passing literals through prepareChars and then decode.
 */
package com.esri.adf.web.tasks;

import com.esri.adf.web.data.WebApplication;
import com.esri.adf.web.data.tasks.SimpleTaskInfo;
import com.esri.adf.web.data.tasks.TabularLayout;
import com.esri.adf.web.data.tasks.TabularPosition;
import com.esri.adf.web.data.tasks.TaskActionDescriptor;
import com.esri.adf.web.data.tasks.TaskActionDescriptorModel;
import com.esri.adf.web.data.tasks.TaskDescriptor;
import com.esri.adf.web.data.tasks.TaskLayout;
import com.esri.adf.web.data.tasks.TaskParamDescriptor;
import com.esri.adf.web.data.tasks.TaskParamDescriptorModel;

public class QueryAttributesTaskInfo extends SimpleTaskInfo
{
  /**
   * The defaults are looked up once, when the class loads, so they do not follow later changes to
   * the resource strings.
   */
  static final String defaultDisplayName = WebApplication.getResourceString(decode(prepareChars("")));
  static final String defaultLabelText = WebApplication.getResourceString(decode(prepareChars("")));
  static final String defaultButtonText = WebApplication.getResourceString(decode(prepareChars("")));
  static final String defaultToolTip = WebApplication.getResourceString(decode(prepareChars("")));

  Class ownerClass = QueryAttributesTask.class;
  private QueryAttributesTaskConfig taskConfig = null;
  private TaskDescriptor taskDescriptor = null;
  /**
   * These one-slot arrays are allocated once and never reassigned. initDescriptors only overwrites
   * slot 0, so the getters always return the same array object, and its contents change after
   * setTaskConfig.
   */
  private TaskParamDescriptor[] paramDescriptors = new TaskParamDescriptor[1];
  private TaskActionDescriptor[] actionDescriptors = new TaskActionDescriptor[1];
  private TabularLayout[] layouts = new TabularLayout[1];
  /**
   * Indices 0 to 9 of this table are read by initDescriptors, so the order of entries must not
   * change.
   */
  private static String[] encodedStrings = {decode(prepareChars("")),
      decode(prepareChars("")),
      decode(prepareChars("")),
      decode(prepareChars("")),
      decode(prepareChars("")), decode(prepareChars("")),
      decode(prepareChars("")),
      decode(prepareChars("")), decode(prepareChars("")),
      decode(prepareChars("")),
      decode(prepareChars(""))};

  /**
   * Field initializers run before this body, so ownerClass and the arrays already exist when
   * initDescriptors runs. taskConfig is still null here, so the first build uses only the
   * defaults.
   */
  public QueryAttributesTaskInfo()
  {
    initDescriptors();
  }

  public void setTaskConfig(QueryAttributesTaskConfig config)
  {
    taskConfig = config;
    initDescriptors();
  }

  public TaskDescriptor getTaskDescriptor()
  {
    return taskDescriptor;
  }

  public TaskParamDescriptorModel[] getParamDescriptors()
  {
    // Returning the array as TaskParamDescriptorModel[] relies on Java array covariance, so
    // TaskParamDescriptor must be a subtype of that model type.
    return paramDescriptors;
  }

  public TaskActionDescriptorModel[] getActionDescriptors()
  {
    return actionDescriptors;
  }

  public TaskLayout[] getTaskLayout()
  {
    return layouts;
  }

  private void initDescriptors()
  {
    int flag = SearchAttributesUtil.flag;
    String taskName = encodedStrings[8];

    this.taskDescriptor = new TaskDescriptor(this.ownerClass, taskName, taskConfig != null ? taskConfig.getDisplayName() : defaultDisplayName);

    this.paramDescriptors[0] = new TaskParamDescriptor(this.ownerClass, encodedStrings[5], taskConfig != null ? taskConfig.getLabelText() : defaultLabelText);

    // With a config, the button text is whatever getFindButtonText returns, including null. The
    // renderer choice below depends on whether it is null.
    String buttonText = taskConfig != null ? taskConfig.getFindButtonText() : defaultButtonText;
    this.actionDescriptors[0] = new TaskActionDescriptor(this.ownerClass, encodedStrings[7], buttonText);
    // The config tooltip is used only when a config exists and gives a non-null tooltip and
    // SearchAttributesUtil.flag is 0. In every other case the action ends up with defaultToolTip.
    if ((taskConfig != null) && (taskConfig.getToolTip() != null))
    {
      this.actionDescriptors[0].setToolTip(taskConfig.getToolTip());
      if (flag != 0)
      {
        this.actionDescriptors[0].setToolTip(defaultToolTip);
      }
    }
    else
    {
      this.actionDescriptors[0].setToolTip(defaultToolTip);
    }
    // A non-null button text first selects renderer type 4. The next block overrides that choice
    // when the text is null or the flag is nonzero. For example, button text "Find" with a flag of
    // 0 keeps renderer 4 and sets no images.
    if (buttonText != null)
    {
      this.actionDescriptors[0].setRendererType(encodedStrings[4]);
    }

    if (buttonText == null || flag != 0)
    {
      this.actionDescriptors[0].setRendererType(encodedStrings[1]);
      this.actionDescriptors[0].setDefaultImage(encodedStrings[6]);
      this.actionDescriptors[0].setSelectedImage(encodedStrings[3]);
      this.actionDescriptors[0].setHoverImage(encodedStrings[0]);
      this.actionDescriptors[0].setDisabledImage(encodedStrings[2]);
    }

    // The layout is recreated on each rebuild and shares its id with the task name. The parameter
    // and the action get positions that differ only in the second coordinate.
    this.layouts[0] = new TabularLayout();
    this.layouts[0].setId(taskName);
    this.layouts[0].setStyle(encodedStrings[9]);
    this.layouts[0].addComponent(this.paramDescriptors[0], new TabularPosition(0, 0, 0, 0));
    this.layouts[0].addComponent(this.actionDescriptors[0], new TabularPosition(0, 1, 0, 0));
  }

  // single-character strings get an extra XOR on their only character
  private static char[] prepareChars(String s)
  {
    // toCharArray returns a fresh array, which decode then changes in place, so the literal passed
    // in is never affected.
    char[] chars = s.toCharArray();
    if (chars.length == 1)
    {
      // This XOR is applied before decode's key, so a one-character string is XORed twice.
      chars[0] ^= 0x66;
    }
    return chars;
  }

  // XORs each character with a repeating five-value key
  private static String decode(char[] chars)
  {
    int i = 0;
    while (i < chars.length)
    {
      int key;
      // The key depends only on the character's position modulo 5. For example, index 7 gives 7 %
      // 5 = 2, which selects the third key.
      switch (i % 5)
      {
        case 0:
          key = 21;
          break;
        case 1:
          key = 53;
          break;
        case 2:
          key = 96;
          break;
        case 3:
          key = 59;
          break;
        default:
          key = 102;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
      i++;
    }
    // intern returns the pooled instance, so equal decoded strings share one object.
    return new String(chars).intern();
  }
}
