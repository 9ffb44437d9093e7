/*
 * Creates TranslateResponseUseCase objects for Dagger from a single IGetConversationInfoUseCase
 * dependency, looked up from the stored provider each time get runs.
 */
package com.intuit.payroll.payrollAgent.domain;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TranslateResponseUseCase_Factory implements Factory<TranslateResponseUseCase> {
  private final Provider<IGetConversationInfoUseCase> conversationInfoUseCaseProvider;

  public TranslateResponseUseCase_Factory(
      Provider<IGetConversationInfoUseCase> conversationInfoUseCaseProvider) {
    this.conversationInfoUseCaseProvider = conversationInfoUseCaseProvider;
  }

  @Override
  public TranslateResponseUseCase get() {
    // The same IGetConversationInfoUseCase binding also feeds GetChatMessagesUseCase_Factory, so
    // the scope of that binding decides whether both use cases share one instance.
    return newInstance(conversationInfoUseCaseProvider.get());
  }

  public static TranslateResponseUseCase_Factory create(
      Provider<IGetConversationInfoUseCase> conversationInfoUseCaseProvider) {
    return new TranslateResponseUseCase_Factory(conversationInfoUseCaseProvider);
  }

  public static TranslateResponseUseCase newInstance(
      IGetConversationInfoUseCase conversationInfoUseCase) {
    return new TranslateResponseUseCase(conversationInfoUseCase);
  }
}
