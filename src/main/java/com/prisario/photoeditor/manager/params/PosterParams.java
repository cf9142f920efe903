/*
 * Carries an optional template between screens as a Parcelable. writeToParcel writes it as one
 * nested parcelable, the protected constructor reads it back, and CREATOR calls that constructor
 * to rebuild instances; a null template comes back as null.
 */
package com.prisario.photoeditor.manager.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.prisario.photoeditor.entity.TemplateBean;

/**
 * The poster screens' params: the template to fill (none for the template list).
 */
public class PosterParams implements Parcelable {
    private TemplateBean.Template template;

    public PosterParams() {
    }

    protected PosterParams(Parcel in) {
        // Uses the template class's loader so the nested type can be found while unparcelling;
        // this read must mirror the single write in writeToParcel.
        template = in.readParcelable(TemplateBean.Template.class.getClassLoader());
    }

    public PosterParams setTemplate(TemplateBean.Template template) {
        this.template = template;
        return this;
    }

    public TemplateBean.Template getTemplate() {
        return template;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(template, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PosterParams> CREATOR = new Creator<PosterParams>() {
        @Override
        public PosterParams createFromParcel(Parcel in) {
            return new PosterParams(in);
        }

        @Override
        public PosterParams[] newArray(int size) {
            return new PosterParams[size];
        }
    };
}
