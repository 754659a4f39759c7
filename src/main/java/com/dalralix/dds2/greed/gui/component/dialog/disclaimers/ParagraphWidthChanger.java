package com.dalralix.dds2.greed.gui.component.dialog.disclaimers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sets the width attribute of the first paragraph tag in an HTML string.
 */
public class ParagraphWidthChanger {
    
    /**
     * Matches from "<p" up to the first following ">", across line breaks.
     */
    private final String paragraphRegex = "(?s)<\\s*p.*?>";
    private final Pattern paragraphPattern = Pattern.compile(paragraphRegex, Pattern.MULTILINE);
    
    private final String widthRegex1 = "width\\s*=\\s*([0-9]+)";//non scored attribute
    private final Pattern  widthPattern1 = Pattern.compile(widthRegex1, Pattern.MULTILINE);
    
    private final String widthRegex2 = "width\\s*=\\s*\"([0-9]+)\"";//scored attribute
    private final Pattern  widthPattern2 = Pattern.compile(widthRegex2, Pattern.MULTILINE);
    
    /**
     * Only the first matching tag is changed. For example "<p align="justify" width=1000>" with
     * 1200 becomes "... width=1200>". Throws when no tag matches.
     */
    public String changeParagraphWidt(String s, int newWidth){
        String result = null;
        Matcher paragraphMatcher = paragraphPattern.matcher(s);
        if (paragraphMatcher.find())//at least one paragraph must be found.
        {
            //this string will be used to modify paragrap width.
            String paragrapString = paragraphMatcher.group(0);
            //save start and end position of the finded paragraph.
            int startParagraph = paragraphMatcher.start(0);
            int endParagraph = paragraphMatcher.end(0);
        
            //try tofind width attribute with no scores.
            Matcher widthMthErator =  widthPattern1.matcher(paragrapString);
            // The unquoted form is tried first. With width="1000" it fails, because a quote
            // follows "=", so the quoted pattern then applies.
            result = changeWidth(widthMthErator, startParagraph,endParagraph, s, newWidth);
            
            if(result == null)//try to change attribute with scores.
            {
                widthMthErator =  widthPattern2.matcher(paragrapString);
                result = changeWidth(widthMthErator, startParagraph,endParagraph, s, newWidth);
                
                if(result == null)//add attribute to the paragraph.
                {
                    StringBuffer buf = new StringBuffer(s);
                    // endParagraph - 1 is the ">" position, so "<p>" becomes "<p width=1200>".
                    buf.insert(endParagraph - 1, " width="+newWidth);
                    result = buf.toString();
                }
            }
            
        }
        else
        {
            throw new RuntimeException("Cannot change the paragraph width, the paragraph not found.");
        }
        return result;
    }
    
    /**
     * Returns null when no width is found. Match offsets are relative to the tag, so
     * startParagraph turns them into positions in the whole string.
     */
    private String changeWidth(Matcher widthMthErator, int startParagraph, int endParagraph, String s, int newWidth){
        String result = null;
        
        if (widthMthErator.find())//is an atribut found ? 
        {
            int start = widthMthErator.start(1);//start of widht value
            int end = widthMthErator.end(1);//end of the width value
        
            //change the atribut value
            StringBuffer buf = new StringBuffer(s);
            buf.replace(startParagraph + start, startParagraph+end, newWidth + "");

            result = buf.toString();
        }
        return result;
    }
  
    
    public static void main(String[] args){
        
            try {
            int newWidth = 1200;
            String s = " jk jkh jkh kj kj<html><p align=\"justify\" width=1000>You are going to run a strategy that has full access </html>";
            ParagraphWidthChanger changer = new ParagraphWidthChanger();
            String result = changer.changeParagraphWidt(s, newWidth);
            System.err.println(result);
            } catch (Exception e) {
            e.printStackTrace();
        }
        
    }
}
