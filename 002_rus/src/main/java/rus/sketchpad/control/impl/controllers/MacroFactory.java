/*
 * Works out which objects a macro must rebuild and which it takes as arguments, starting from a
 * set of source objects, then builds macros with MacroBuilder. The constructor walks parent links
 * three times: collectRoots follows every link down to points and parentless objects, adding their
 * labels. collectHardParents follows only hard references and records the other parents as
 * sameFrameParents. collectSoftParents follows everything except soft references. createRootMacro
 * and createDependencyMacro reuse those results, while createFrameMacro walks again on each call
 * relative to a given frame. Every macro built here has preserveMR and preserveStyle set to true.
 */
package rus.sketchpad.control.impl.controllers;

import gnu.trove.THashSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import rus.sketchpad.helpers.macro.IMacro;
import rus.sketchpad.helpers.macro.MacroBuilder;
import rus.sketchpad.model.ICanvasObject;
import rus.sketchpad.model.IFrame;
import rus.sketchpad.model.ILabelObject;
import rus.sketchpad.model.ILabelable;
import rus.sketchpad.model.IObjectMetadata;
import rus.sketchpad.model.IParentMetadata;
import rus.sketchpad.model.IPointObject;
import rus.sketchpad.model.ModelHelpers;
import rus.sketchpad.storage.ObjectSerializer;
import rus.sketchpad.storage.StorageException;

public class MacroFactory
{
  /**
   * A copy in source order, read by createFrameMacro.
   */
  private final Collection allObjects;
  private final Set rootObjects;        // точки и объекты без родителей, к которым сводятся исходные объекты, и их метки
  private final Set hardRootObjects;    // такие же корни, найденные только по жестким ссылкам
  /**
   * Parents reached through non-hard links, in first-found order with no duplicates; they serve as
   * the dependency macro's arguments.
   */
  private final List sameFrameParents = new ArrayList();
  private final Set leafObjects;        // такие же корни, найденные по всем ссылкам, кроме мягких
  private final List otherFrameParents = new ArrayList();

  public MacroFactory(Collection srcObjects)
  {
    // Each set starts as a copy of the sources, so the sources belong to every result even when
    // they are not roots.
    allObjects = new ArrayList(srcObjects);
    rootObjects = new THashSet(srcObjects);
    hardRootObjects = new THashSet(srcObjects);
    leafObjects = new THashSet(srcObjects);
    // The three walks write to separate collections, so their order does not matter.
    collectRoots(srcObjects);
    collectHardParents(srcObjects);
    collectSoftParents(srcObjects);
  }

  // ищет все корни
  private void collectRoots(Iterable objects)
  {
    for (Iterator it = objects.iterator(); it.hasNext();)
    {
      ICanvasObject ico = (ICanvasObject) it.next();
      // A point ends the descent even if it has parents. For example, a segment built on two
      // points adds both points, plus any label found for each.
      if ((ico instanceof IPointObject) || (ico.getParents().isEmpty()))
      {
        rootObjects.add(ico);
        if (ico instanceof ILabelable)
        {
          ILabelObject lb = ModelHelpers.findLabel((ILabelable) ico); // у этого объекта есть label
          if (lb != null) rootObjects.add(lb);
        }
      }
      else
      {
        // No visited set is kept, so a shared ancestor is walked once per path; the hash set
        // absorbs the repeats.
        collectRoots(ico.getParents());
      }
    }
  }

  // Собирает корни по жестким ссылкам; родителей по прочим ссылкам
  // заносит в sameFrameParents
  private void collectHardParents(Iterable objects)
  {
    for (Iterator it = objects.iterator(); it.hasNext();)
    {
      ICanvasObject ico = (ICanvasObject) it.next();
      if ((ico instanceof IPointObject) || (ico.getParents().isEmpty()))
      {
        hardRootObjects.add(ico);
        continue;
      }
      List pars = ico.getParents();
      IObjectMetadata meta = ico.getFactory().getMetadata();
      int len = pars.size();
      List newPars = new ArrayList(len);
      for (int i = 0; i < len; i++)
      {
        ICanvasObject parent = (ICanvasObject) pars.get(i);
        // Parent metadata is looked up by the parent's index in the child's parent list.
        IParentMetadata parentMeta = meta.getParentMetadata(ico, i);
        if (parentMeta.isHardReference())
        {
          newPars.add(parent);
        }
        else
        {
          // The linear contains check keeps the list free of duplicates while keeping discovery
          // order.
          if (!sameFrameParents.contains(parent))
            sameFrameParents.add(parent);
        }
      }
      collectHardParents(newPars);
    }
  }

  // родителей по мягким ссылкам заносит в otherFrameParents
  private void collectSoftParents(Iterable objects)
  {
    for (Iterator it = objects.iterator(); it.hasNext();)
    {
      ICanvasObject ico = (ICanvasObject) it.next();
      if ((ico instanceof IPointObject) || (ico.getParents().isEmpty()))
      {
        leafObjects.add(ico);
        continue;
      }
      List pars = ico.getParents();
      IObjectMetadata meta = ico.getFactory().getMetadata();
      int len = pars.size();
      List newPars = new ArrayList(len);
      for (int i = 0; i < len; i++)
      {
        ICanvasObject parent = (ICanvasObject) pars.get(i);
        IParentMetadata parentMeta = meta.getParentMetadata(ico, i);
        // A parent is followed unless its link is soft and not hard; a link flagged both hard and
        // soft counts as hard.
        if (parentMeta.isHardReference() || !parentMeta.isSoftReference())
        {
          newPars.add(parent);
        }
        else
        {
          if (!otherFrameParents.contains(parent))
            otherFrameParents.add(parent);
        }
      }
      collectSoftParents(newPars);
    }
  }

  /**
   * Walks the sources for createFrameMacro. Parentless objects, and points that depend on nothing
   * at the current level, go to hardParents. Some parents become macro arguments in softParents:
   * those reached by a non-hard link that is soft, or whose child is owned by ccFrame. All other
   * parents are walked recursively. utHardParents spans the whole walk, so each independent point
   * is taken once.
   */
  private void collectDependencies(Iterable objects, Collection hardParents, Collection softParents, Set utHardParents, IFrame ccFrame)
  {
    for (Iterator it = objects.iterator(); it.hasNext();)
    {
      ICanvasObject curObj = (ICanvasObject) it.next();
      if (curObj.getParents().isEmpty())
      {
        hardParents.add(curObj);
        continue;
      }
      if (curObj instanceof IPointObject)
      {
        // пропускаем уже учтенные независимые точки
        if (utHardParents.contains(curObj))
          continue;
        // The scan covers only the objects at this recursion level, not the whole source set.
        boolean ind = false;
        // Проверяем, зависит ли точка от какого-либо объекта набора.
        for (Iterator iterator = objects.iterator(); iterator.hasNext();)
        {
          ICanvasObject ico2 = (ICanvasObject) iterator.next();
          if (curObj.doesDependOn(ico2))
          {
            ind = true;
            break;
          }
        }
        // An independent point is kept as-is, and its own parents are not followed.
        if (!ind)
        {
          // не зависит ни от какого объекта набора: точка попадает в макрос как есть
          hardParents.add(curObj);
          utHardParents.add(curObj);
          continue;
        }
      }

      List pars = curObj.getParents();
      IObjectMetadata meta = curObj.getFactory().getMetadata();
      int len = pars.size();
      List newPars = new ArrayList(len);
      for (int i = 0; i < len; i++)
      {
        ICanvasObject parent = (ICanvasObject) pars.get(i);
        IParentMetadata parentMeta = meta.getParentMetadata(curObj, i);
        // For example, a non-hard, non-soft link from an object owned by ccFrame makes the parent
        // an argument. The same link from an object in another frame is followed further instead.
        if (!parentMeta.isHardReference() && ((ccFrame == curObj.getOwner())
            || parentMeta.isSoftReference()))
        {
          // Родители по нежестким ссылкам объектов заданного фрейма и по мягким
          // ссылкам становятся аргументами макроса.
          if (!softParents.contains(parent))
            softParents.add(parent);
        }
        else
        {
          newPars.add(parent);
        }
      }
      collectDependencies(newPars, hardParents, softParents, utHardParents, ccFrame);
    }
  }

  public IMacro createDependencyMacro(ObjectSerializer context) throws StorageException
  {
    // sameFrameParents are passed as arguments; the hard roots, including the sources, are the
    // objects to rebuild.
    MacroBuilder builder = new MacroBuilder(sameFrameParents, new ArrayList(hardRootObjects));
    IMacro res = builder.build(context);
    res.setPreserveMR(true);
    res.setPreserveStyle(true);
    return res;
  }

  public IMacro createRootMacro(ObjectSerializer context) throws StorageException
  {
    // No arguments: every root and label is rebuilt inside the macro.
    MacroBuilder builder = new MacroBuilder(Collections.EMPTY_LIST, new ArrayList(rootObjects));
    IMacro res = builder.build(context);
    res.setPreserveMR(true);
    res.setPreserveStyle(true);
    return res;
  }

  public IMacro createFrameMacro(ObjectSerializer serializer, List currentFrameParents, IFrame currentFrame) throws StorageException
  {
    // A LinkedHashSet keeps the sources first, then the roots in discovery order, without
    // duplicates.
    Collection frameObjects = new LinkedHashSet(this.allObjects);
    // A fresh set per call keeps repeated calls independent.
    THashSet utHardParents = new THashSet();
    // Arguments are appended in place to the caller's currentFrameParents list, skipping entries
    // already present.
    collectDependencies(allObjects, frameObjects, currentFrameParents, utHardParents, currentFrame);
    MacroBuilder builder = new MacroBuilder(currentFrameParents, new ArrayList(frameObjects));
    IMacro res = builder.build(serializer);
    res.setPreserveMR(true);
    res.setPreserveStyle(true);
    return res;
  }

  public List getSameFrameArguments()
  {
    // A read-only view of the live list, not a copy.
    return Collections.unmodifiableList(sameFrameParents);
  }

}
