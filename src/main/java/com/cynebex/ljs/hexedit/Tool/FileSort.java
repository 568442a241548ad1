/*
 * Orders a directory listing with folders first and files after, each group sorted by lowercased
 * name. SortByName splits the input, sorts each group in place with Sort, which uses compareTo as
 * a strict less-than test, and then joins the groups. The toArray and toList helpers convert
 * between arrays and lists along the way.
 */
package com.cynebex.ljs.hexedit.Tool;

import java.io.File;
import java.util.ArrayList;

public class FileSort
{
    //对文件进行排序
    public static File[] SortByName(File[] files)
    {
        ArrayList<File> FileLists = new ArrayList<>();
        ArrayList<File> DirLists = new ArrayList<>();

        //分割文件和文件夹
        for(File fTemp : files)
        {
            if(fTemp.isDirectory())
            {
                DirLists.add(fTemp);

            } else
            {
                FileLists.add(fTemp);

            }
        }

        FileLists = toList(Sort(toArray(FileLists)));//文件排序

        DirLists = toList(Sort(toArray(DirLists)));//文件夹排序

        DirLists.addAll(FileLists);//合并文件和文件夹

        // The two groups together hold every input entry, so the merged list exactly fills an
        // array of the input length.
        File[] result = new File[files.length];

        //保存到新数组中
        for(int i = 0 ; i < files.length ; i++)
        {
            result[i] = DirLists.get(i);
        }

        return result;
    }

    //表内排序
    public static File[] Sort(File[] files)
    {
        for(int i = 0 ; i < files.length ; i++)
        {
            for(int j = i ; j < files.length ; j++)
            {
                // The pair swaps whenever files[j] is not strictly before files[i], so equal names
                // also swap, and after the inner loop files[i] holds the smallest remaining name.
                // For "b","a", compareTo("b","a") is false, so the two swap.
                if(!compareTo(files[i].getName().toLowerCase(), files[j].getName().toLowerCase()))
                {
                    File temp = files[i];

                    files[i] = files[j];

                    files[j] = temp;
                }
            }
        }

        return files;
    }

    //比较两个字符串
    public static boolean compareTo(String str1, String str2)
    {
        // Returns true only if str1 sorts strictly before str2 by char code, and the first
        // differing char decides, since once bTemp is true a later greater char still returns
        // true. "ab" against "ba" gives true, equal strings give false, and a prefix such as "ab"
        // before "abc" gives true.
        int length  = str1.length() < str2.length() ? str1.length() : str2.length();

        Boolean bTemp = null;

        for(int i = 0; i < length; i++)
        {
            char char1 = str1.charAt(i);

            char char2 = str2.charAt(i);

            if(char1 < char2)
            {
                bTemp = true;

            }else if(char1 > char2)
            {
                if(bTemp == null)
                {
                    return false;

                }else
                {
                    return bTemp;
                }
            }
        }

        if(bTemp == null)
        {
            if(str1.length() < str2.length())
            {
                bTemp = true;

            }else
            {
                bTemp = false;
            }
        }

        return bTemp;
    }

    public static File[] toArray(ArrayList<File> filelist)
    {
        File[] result = new File[filelist.size()];

        for(int i = 0 ; i < result.length ; i++)
        {
            result[i] = filelist.get(i);
        }

        return result;
    }

    public static ArrayList<File> toList(File[] filelist)
    {
        ArrayList<File> result = new ArrayList<File>();

        for(File fTemp: filelist)
        {
            result.add(fTemp);
        }

        return result;
    }
}
