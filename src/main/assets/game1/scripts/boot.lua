-- boot script of the sample game
print("boot")
