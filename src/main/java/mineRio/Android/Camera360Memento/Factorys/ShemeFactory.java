/*
 * Builds, for each camera setting category, a new ordered list of AbsSheme entries. Each entry is
 * built from one or more name strings and tagged with the ParamType that matches its method. Every
 * call creates a fresh LinkedList, so changing one returned list does not affect later calls.
 * Several lists hold different spellings of the same setting side by side, such as "max-sharpness"
 * and "sharpness-max". The class holds only static methods and, being abstract, cannot be
 * instantiated directly.
 */
package mineRio.Android.Camera360Memento.Factorys;

import java.util.LinkedList;

import mineRio.Android.Camera360Memento.Abs.AbsSheme;
import mineRio.Android.Camera360Memento.Layouts.CameraParam.ParamType;

public abstract class ShemeFactory
{
	public static final LinkedList<AbsSheme> getExposure()
	{
		LinkedList<AbsSheme> list = new LinkedList<AbsSheme>();
		// The four vendor-prefixed and plain exposure names all come before
		// "exposure-compensation", which appears twice, once as a value array and once as a
		// max/min entry.
		list.add(new SchemeVauleArray("auto-exposure", "auto-exposure-values", ParamType.exposure));
		list.add(new SchemeVauleArray("tsb-exposure", "tsb-exposure-values", ParamType.exposure));
		list.add(new SchemeVauleArray("exposure-offset","exposure-offset-values", ParamType.exposure));
		list.add(new SchemeVauleArray("mot-exposure-offset","mot-exposure-offset-values", ParamType.exposure));

		list.add(new SchemeVauleArray("exposure-compensation","exposure-compensation-values", ParamType.exposure));
		// Unlike the other SchemeMaxMin entries, this one takes five arguments: a step name sits
		// between the key and the max and min names.
		list.add(new SchemeMaxMin("exposure-compensation","exposure-compensation-step","max-exposure-compensation", "min-exposure-compensation",ParamType.exposure));
		return list;
	}

	public static final LinkedList<AbsSheme> getBrightness()
	{
		LinkedList<AbsSheme> list = new LinkedList<AbsSheme>();

		list.add(new SchemeVauleArray("brightness", "brightness-values", ParamType.brightness));
				
		// These two entries differ only in how the limit names are spelled, "max-brightness"
		// against "brightness-max", so both forms are listed.
		list.add(new SchemeMaxMin("brightness","max-brightness","min-brightness", ParamType.brightness));
		list.add(new SchemeMaxMin("brightness","brightness-max","brightness-min", ParamType.brightness));
		list.add(new SchemeSingle("brightness","-", ParamType.brightness));
		
		return list;
	}

	public static final LinkedList<AbsSheme> getSharpness()
	{
		LinkedList<AbsSheme> list = new LinkedList<AbsSheme>();

		list.add(new SchemeMaxMin("sharpness","sharpness-max","sharpness-min", ParamType.sharpness));
		list.add(new SchemeMaxMin("sharpness","max-sharpness","min-sharpness", ParamType.sharpness));
		// After the two max/min spellings, a SchemeMax entry is given only the maximum name.
		list.add(new SchemeMax("sharpness","max-sharpness", ParamType.sharpness));

		return list;
	}

	
	public static final LinkedList<AbsSheme> getContrast()
	{
		LinkedList<AbsSheme> list = new LinkedList<AbsSheme>();

		// Unlike the exposure and brightness value arrays, the contrast entries pass an extra ","
		// argument.
		list.add(new SchemeVauleArray("mot-contrast", "mot-contrast-values", ",", ParamType.contrast));
		list.add(new SchemeVauleArray("nv-contrast", "nv-contrast-values", ",", ParamType.contrast));
		list.add(new SchemeVauleArray("contrast", "contrast-values", ",", ParamType.contrast));
		
		list.add(new SchemeMaxMin("contrast","contrast-max","contrast-min", ParamType.contrast));
		list.add(new SchemeMaxMin("contrast","max-contrast","min-contrast", ParamType.contrast));
		list.add(new SchemeMax("contrast","max-contrast", ParamType.contrast));
		list.add(new SchemeMax("contrast","contrast-max", ParamType.contrast));

		return list;
	}

	public static final LinkedList<AbsSheme> getSaturtion()
	{
		LinkedList<AbsSheme> list = new LinkedList<AbsSheme>();
		
		// The value array uses "color-saturation", while the max/min and max entries use plain
		// "saturation".
		list.add(new SchemeVauleArray("color-saturation", "color-saturation-values", ",", ParamType.saturtion));

		list.add(new SchemeMaxMin("saturation","max-saturation","min-saturation", ParamType.saturtion));
		list.add(new SchemeMaxMin("saturation","saturation-max","saturation-min", ParamType.saturtion));
		list.add(new SchemeMax("saturation","max-saturation", ParamType.saturtion));
		list.add(new SchemeMax("saturation","saturation-max", ParamType.saturtion));

		return list;
	}

	public static final LinkedList<AbsSheme> getISO()
	{
		LinkedList<AbsSheme> list = new LinkedList<AbsSheme>();
		list.add(new SchemeVauleArray("mot-picture-iso","mot-picture-iso-values", ",", ParamType.iso));
		list.add(new SchemeVauleArray("nv-picture-iso","nv-picture-iso-values", ",", ParamType.iso));
		
		// In this list the max/min entry comes before the plain "iso" value array, while the other
		// lists put value arrays first.
		list.add(new SchemeMaxMin("iso", "iso-max", "iso-min", ParamType.iso));
		list.add(new SchemeVauleArray("iso","iso-values", ",", ParamType.iso));
		return list;
	}

	public static final LinkedList<AbsSheme> getFlash()
	{
		LinkedList<AbsSheme> list = new LinkedList<AbsSheme>();

		list.add(new SchemeVauleArray("flash-mode","flash-mode-values", ",", ParamType.flash));
		
		
		list.add(new SchemeVauleArray("ledflash", "ledflash-values", ",", ParamType.flash));
		list.add(new SchemeVauleArray("ledflash", "ledflash-values", ",", ParamType.flash));
		
		// SchemeOnOff is given only a key, here in two spellings, "flash-mode" and "flashmode".
		list.add(new SchemeOnOff("flash-mode", ParamType.flash));
		list.add(new SchemeOnOff("flashmode", ParamType.flash));
		return list;
	}

	public static final LinkedList<AbsSheme> getWhiteBlance()
	{
		LinkedList<AbsSheme> list = new LinkedList<AbsSheme>();
		list.add(new SchemeVauleArray("whitebalance","whitebalance-values", ",", ParamType.whitebalance));
		return list;
	}

	public static final LinkedList<AbsSheme> getAntibanding()
	{
		LinkedList<AbsSheme> list = new LinkedList<AbsSheme>();
		// Antibanding uses SchemeSupport instead of a value array.
		list.add(new SchemeSupport("antibanding","antibanding-values", ParamType.antibanding));
		return list;
	}

	public static final LinkedList<AbsSheme> getFilter()
	{
		LinkedList<AbsSheme> list = new LinkedList<AbsSheme>();
		// SchemeVauleArrayAdd also receives an extra array holding "none" along with the effect
		// names.
		list.add(new SchemeVauleArrayAdd("effect","effect-values", new String[]{ "none" }, ParamType.filter));
		return list;
	}

	public static final LinkedList<AbsSheme> getMeter()
	{
		LinkedList<AbsSheme> list = new LinkedList<AbsSheme>();
		list.add(new SchemeVauleArray("meter-mode","meter-mode-values", ParamType.meter));
		return list;
	}
	
	public static final LinkedList<AbsSheme> getFocusMode()
	{
		LinkedList<AbsSheme> list = new LinkedList<AbsSheme>();
		list.add(new SchemeVauleArray("focus-mode","focus-mode-values", ParamType.focusmode));
		
		list.add(new SchemeVauleArray("autofocus-mode", "autofocus-mode-values", ParamType.focusmode));
		return list;
	}

	public static final LinkedList<AbsSheme> getPictrueSize()
	{
		LinkedList<AbsSheme> list = new LinkedList<AbsSheme>();
		
		// The first argument is null, so only the values name is given for picture sizes.
		list.add(new SchemeVauleArray(null, "picture-size-values", ",", ParamType.pictrue_size));
		return list;
	}
	
	public static final LinkedList<AbsSheme> getPreviewSize()
	{
		LinkedList<AbsSheme> list = new LinkedList<AbsSheme>();
		
		list.add(new SchemeVauleArray(null, "preview-size-values", ",", ParamType.preview_size));
		// The second entry names "preview-size" instead of "preview-size-values".
		list.add(new SchemeVauleArray(null, "preview-size", ",", ParamType.preview_size));
		
		return list;
	}
}
