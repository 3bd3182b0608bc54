/*
 * Document passes 0 and two nulls to BaseFile. equals and hashCode use only typeId, so any two
 * Documents with equal typeId are equal.
 */
package com.ralvovio.paperwalk.ui.filelist.bean;

public class Document extends BaseFile
{
  public Document()
  {
    super(0, null, null);
  }

  @Override
  public boolean equals(Object o)
  {
    if (this == o) return true;
    if (!(o instanceof Document)) return false;

    Document file = (Document) o;

    return typeId == file.typeId;
  }

  @Override
  public int hashCode()
  {
    return typeId;
  }
}
