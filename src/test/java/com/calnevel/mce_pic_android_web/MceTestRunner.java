package com.calnevel.mce_pic_android_web;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Le lanceur de tous les tests : les classes org.apache.http d'android-all ne doivent pas
 * masquer celles d'httpclient (https) ; les stand-ins (com.calnevel.stubs) restent hors du bac à
 * sable, un seul exemplaire pour tous les tests.
 */
public class MceTestRunner extends RobolectricTestRunner {

	public MceTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(org.junit.runners.model.FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("org.apache.http.")
				.doNotAcquirePackage("com.calnevel.stubs.")
				.doNotAcquireClass(MceTestRunner.class)
				.build();
	}
}
